/*
 * Base for the timer's view models: each registers itself on the timer when built, turns timer
 * changes and ticks into its own notifications, and leaves tick scheduling to subclasses.
 */
package net.o172.timerwidget.domain.model.timer.presentation;

import com.renberio.mvc.BaseObservable;
import com.renberio.mvc.Observer;

import net.o172.timerwidget.domain.helpers.Logger;
import net.o172.timerwidget.domain.model.TickFacility;
import net.o172.timerwidget.domain.model.Tickable;
import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

public abstract class TimerPresentationModel
        extends BaseObservable<TimerPresentationModel>
        implements Observer<OneTouchTimer>, Tickable {
    public TimerPresentationModel(OneTouchTimer timerModel) {
        mTimer = timerModel;
        // The registration lasts until stopObservingTimer removes it.
        mTimer.addObserver(this);
    }

    public OneTouchTimer getTimer() {
        return mTimer;
    }

    /**
     * Ticks start only once a facility is set, and a first tick is requested right away.
     */
    public void setTickFacility(TickFacility tickFacility) {
        mTickFacility = tickFacility;
        scheduleTick();
    }

    @Override
    public void onTickAt(PointInTime timeNow) {
        // Each tick schedules the next before notifying, keeping the chain going while the
        // subclass allows it.
        scheduleTick();
        notifyObservers(this, 0);

    }

    abstract protected void scheduleTick();

    protected void trace(String format, Object... args) { log.d(format, args); }

    public void stopObservingTimer() {
        mTimer.removeObserver(this);
    }

    private Logger log = new Logger(this);

    protected OneTouchTimer mTimer;
    protected TickFacility mTickFacility;
}
