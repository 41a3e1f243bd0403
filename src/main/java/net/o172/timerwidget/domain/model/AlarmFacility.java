package net.o172.timerwidget.domain.model;

import net.o172.timerwidget.domain.model.time.PointInTime;

public interface AlarmFacility {

    /**
     * Sets an alarm of the given type at the given PointInTime.
     *
     */
    void setAlarmFor(PointInTime pointInTime, int type);

}
