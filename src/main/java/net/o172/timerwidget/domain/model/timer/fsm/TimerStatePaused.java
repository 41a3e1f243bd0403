/*
 * Frozen countdown that keeps the time remaining captured at the pause and ignores the clock.
 */
package net.o172.timerwidget.domain.model.timer.fsm;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

public class TimerStatePaused extends TimerState {
    /**
     * Read back by OneTouchTimer on resume to compute the new expiry.
     */
    private TimePeriod mTimeRemaining;

    public TimerStatePaused(OneTouchTimer timer, TimePeriod remaining) {
        mTimeRemaining = remaining;
    }
    @Override public boolean isAlerting() { return false; }
    @Override public boolean isCountingDownActively() { return false; }

    @Override
    public boolean hasExpiredBy(PointInTime timeNow) {
        return false;
    }

    @Override
    public TimePeriod timeLeftFrom(PointInTime time) {
        return mTimeRemaining;
    }

    /**
     * No expiry exists while paused.
     */
    @Override public PointInTime expiryTime() { return null; }

    /**
     * Extending or setting the expiry while paused is silently ignored.
     */
    @Override
    public void increaseExpiryTimeBy(TimePeriod increase) {
    }

    @Override
    public void setExpiryTimeTo(PointInTime newExpiryTime) {
    }

    @Override
    public boolean isCountingDownOrPaused() {
        return true;
    }

    @Override
    public boolean isPaused() {
        return true;
    }
}
