package net.o172.timerwidget.domain.model;

import net.o172.timerwidget.domain.model.time.PointInTime;

public interface AlarmFacility {

    /**
     * Sets the alarm of the given timer at the given PointInTime.
     *
     */
    void setAlarmFor(PointInTime pointInTime, int timerId);

}
