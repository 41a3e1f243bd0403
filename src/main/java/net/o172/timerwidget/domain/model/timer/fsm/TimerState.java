/*
 * Base of the timer states: each subclass answers the status queries and keeps or ignores an
 * expiry time, and OneTouchTimer swaps whole instances to change state.
 */
package net.o172.timerwidget.domain.model.timer.fsm;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;

public abstract class TimerState {
    /**
     * A new timer starts idle.
     */
    public static TimerState initialState() {
        return new TimerStateIdle();
    }

    public abstract boolean isAlerting();

    public abstract boolean isCountingDownOrPaused();

    public abstract boolean isCountingDownActively();

    public abstract boolean isPaused();

    public abstract boolean hasExpiredBy(PointInTime timeNow);

    public abstract TimePeriod timeLeftFrom(PointInTime timeNow);

    public abstract PointInTime expiryTime();

    public abstract void increaseExpiryTimeBy(TimePeriod increase);

    public abstract void setExpiryTimeTo(PointInTime newExpiryTime);
}
