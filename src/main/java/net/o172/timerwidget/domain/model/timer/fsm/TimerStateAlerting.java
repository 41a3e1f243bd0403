/*
 * State of a timer whose countdown has expired: it reports zero time left and counts as expired at
 * any time.
 */
package net.o172.timerwidget.domain.model.timer.fsm;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;

public class TimerStateAlerting extends TimerState {
    @Override public boolean isAlerting() { return true; }
    @Override public boolean isCountingDownOrPaused() { return false; }
    @Override public boolean hasExpiredBy(PointInTime timeNow) { return true; }
    @Override public TimePeriod timeLeftFrom(PointInTime timeNow) {
        return TimePeriod.seconds(0);
    }
    /**
     * No expiry is stored, so the current time is returned.
     */
    @Override public PointInTime expiryTime() { return PointInTime.now(); }
    /**
     * Expiry changes are not expected here; the asserts only fail when Java assertions are
     * enabled, otherwise these calls do nothing.
     */
    @Override public void increaseExpiryTimeBy(TimePeriod increase) { assert(false); }
    @Override public void setExpiryTimeTo(PointInTime newExpiryTime) { assert(false); }

    @Override
    public boolean isCountingDownActively() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }
}
