/*
 * Active countdown holding the expiry instant. Each expiry change goes through setExpiryTimeTo,
 * which also arms the owner's alarm for the new time.
 */
package net.o172.timerwidget.domain.model.timer.fsm;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

public class TimerStateCountingDown extends TimerState {
    /**
     * Kept so expiry changes can reach OneTouchTimer.setAlarmFor.
     */
    private OneTouchTimer mOwner;

    public TimerStateCountingDown(OneTouchTimer owner) {
        mOwner = owner;
    }
    @Override public boolean isAlerting() { return false; }
    @Override public boolean isCountingDownActively() { return true; }

    @Override
    public boolean hasExpiredBy(PointInTime timeNow) {
        return timeNow.hasReached(mExpiryTime);
    }

    @Override
    public TimePeriod timeLeftFrom(PointInTime timeNow) {
        return timeNow.until(mExpiryTime);
    }

    @Override public PointInTime expiryTime() {
        return mExpiryTime;
    }

    @Override
    public void increaseExpiryTimeBy(TimePeriod increase) {
        // Routed through setExpiryTimeTo so the alarm follows the extension.
        setExpiryTimeTo(mExpiryTime.plus(increase));
    }

    @Override
    public void setExpiryTimeTo(PointInTime newExpiryTime) {
        mExpiryTime = newExpiryTime;
        mOwner.setAlarmFor(mExpiryTime);
    }

    @Override
    public boolean isCountingDownOrPaused() {
        return true;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    /**
     * Null until setExpiryTimeTo is first called, so the expiry has to be set right after
     * construction, as OneTouchTimer does.
     */
    PointInTime mExpiryTime;
}
