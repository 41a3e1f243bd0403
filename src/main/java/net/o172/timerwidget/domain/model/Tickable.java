package net.o172.timerwidget.domain.model;

import net.o172.timerwidget.domain.model.time.PointInTime;

public interface Tickable {

    /**
     * Called when a scheduled tick happens at the given PointInTime.
     *
     */
    void onTickAt(PointInTime pointInTime);

}
