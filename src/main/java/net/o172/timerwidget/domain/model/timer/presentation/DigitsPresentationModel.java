/*
 * Turns the timer's state into the digits text and a colour, and while counting down schedules
 * ticks so observers redraw as the seconds change.
 */
package net.o172.timerwidget.domain.model.timer.presentation;

import com.renberio.mvc.Observer;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

public class DigitsPresentationModel extends TimerPresentationModel
        implements Observer<OneTouchTimer> {
    public DigitsPresentationModel(OneTouchTimer timer) {
        super(timer);
    }

    @Override
    public void onObservableChanged(OneTouchTimer timer, int notification) {
        scheduleTick();
        notifyObservers(this, 0);
    }

    public String getDisplayString() {
        return getDisplayStringFor(PointInTime.now());
    }

    private String getDisplayStringFor(PointInTime time) {
        // Idle keeps the dashes, counting down or paused uses the formatted remaining time,
        // alerting shows exclamation marks. Only the first and third parts are joined, with a
        // colon, so the middle element never appears.
        String strings[] = new String[] { "--", ":", "--" };
        if (mTimer.isCountingDownOrPaused()) {
            strings = mTimer.timeLeftFrom(time).toStringFormat("m:ss");
        }
        else if (mTimer.isAlerting()) {
            strings = new String[] { "!!", "", "!!" };
        }
        return strings[0] + ":" + strings[2];
    }

    public int getColour() {
        // One colour per state, tested in order: counting down, paused, alerting, then idle.
        return mTimer.isCountingDownActively() ? 0xFF40FF40
                : mTimer.isPaused() ? 0xCC20CC20
                : mTimer.isAlerting() ? 0xFFFF0000
                : 0x8040FF40;
    }

    @Override
    protected void scheduleTick() {
        if (mTickFacility != null && mTimer.isCountingDownActively()) {
            // Waits for the sub-second fraction of the remaining time, e.g. 75.3 s left gives a
            // tick after 0.3 s, when 75 s remain.
            mTickFacility.scheduleTickAfter(
                    mTimer.timeLeftFrom(PointInTime.now())
                            .modulo(TimePeriod.seconds(1)),
                    this
            );
        }
    }
}
