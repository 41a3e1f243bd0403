/*
 * State of a timer that is not running: zero time left, never expired, neither counting down nor
 * paused.
 */
package net.o172.timerwidget.domain.model.timer.fsm;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;

public class TimerStateIdle extends TimerState {
    @Override public boolean isAlerting() { return false; }
    @Override public boolean isCountingDownActively() { return false; }
    @Override public boolean hasExpiredBy(PointInTime timeNow) { return false; }
    @Override public TimePeriod timeLeftFrom(PointInTime timeNow) {
        return TimePeriod.seconds(0);
    }
    /**
     * No expiry is stored, so the current time is returned; OneTouchTimer reads the expiry only
     * while counting down.
     */
    @Override public PointInTime expiryTime() { return PointInTime.now(); }
    /**
     * Idle timers are not expected to change expiry; the asserts take effect only with Java
     * assertions enabled.
     */
    @Override public void increaseExpiryTimeBy(TimePeriod increase) { assert(false); }
    @Override public void setExpiryTimeTo(PointInTime newExpiryTime) { assert(false); }

    @Override
    public boolean isCountingDownOrPaused() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }
}
