package net.o172.timerwidget.domain.model;

import net.o172.timerwidget.domain.model.time.TimePeriod;

public interface TickFacility {

    /**
     * Schedule a tick (call to onTickAt()) after the given period for the given
     * Tickable instance.
     *
     */
    void scheduleTickAfter(TimePeriod period, Tickable tickable);

}
