/*
 * Models one widget timer as a state machine. Click, pause, reset, alarm and delete events replace
 * the current TimerState object and then notify observers with one of the NOTIFY codes. Starting
 * or extending a countdown goes through the counting-down state, which calls back setAlarmFor so
 * the AlarmFacility is armed for the new expiry under this timer's id. Timers are shared per id
 * through a static cache, and each presentation model built here registers itself as an observer
 * of the timer.
 */
package net.o172.timerwidget.domain.model.timer;

import com.renberio.mvc.BaseObservable;

import java.util.HashMap;
import java.util.Map;

import net.o172.timerwidget.domain.model.AlarmFacility;
import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.fsm.TimerState;
import net.o172.timerwidget.domain.model.timer.fsm.TimerStateAlerting;
import net.o172.timerwidget.domain.model.timer.fsm.TimerStateCountingDown;
import net.o172.timerwidget.domain.model.timer.fsm.TimerStateIdle;
import net.o172.timerwidget.domain.model.timer.fsm.TimerStatePaused;
import net.o172.timerwidget.domain.model.timer.presentation.ControlPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.DigitsPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.SoundPresentationModel;

public class OneTouchTimer extends BaseObservable<OneTouchTimer> {
    /**
     * Holds one timer per id; findOrMakeForId is the only code here that adds entries.
     */
    private static final Map<Integer, OneTouchTimer> sTimersCache = new HashMap<>();
    /**
     * Codes passed as the second argument to observers; SoundPresentationModel compares against
     * NOTIFY_ALERTING to decide whether to start sound.
     */
    public static final int NOTIFY_TIMER_DELETE = 1;
    public static final int NOTIFY_IDLE = 2;
    public static final int NOTIFY_COUNTING_DOWN = 3;
    public static final int NOTIFY_PAUSED = 4;
    public static final int NOTIFY_EXTRA_TIME = 5;
    public static final int NOTIFY_ALERTING = 6;
    private AlarmFacility mAlarmFacility;

    private OneTouchTimer(int timerId, AlarmFacility alarmFacility) {
        mTimerId = timerId;
        mAlarmFacility = alarmFacility;
    }

    /**
     * Idle starts a 60 s countdown from clickTime, counting down extends the expiry by 60 s,
     * paused resumes and alerting returns to idle. E.g. an idle click at 10:00:00 gives expiry
     * 10:01:00, and a second click moves it to 10:02:00.
     */
    public void onClickAt(PointInTime clickTime) {
        if (isCountingDownActively()) {
            mState.increaseExpiryTimeBy(TimePeriod.seconds(60));
            notifyObservers(this, NOTIFY_EXTRA_TIME);
        }
        else if (isPaused()) {
            resumeAt(clickTime);
        }
        else if (isAlerting()) {
            mState = new TimerStateIdle();
            notifyObservers(this, NOTIFY_IDLE);
        }
        else {
            // The new state must be installed before setExpiryTimeTo, because that call arms the
            // alarm through this timer.
            mState = new TimerStateCountingDown(this);
            mState.setExpiryTimeTo(clickTime.plus(TimePeriod.seconds(60)));
            notifyObservers(this, NOTIFY_COUNTING_DOWN);
        }
    }

    private void resumeAt(PointInTime resumeTime) {
        // The paused state's remainder is read before mState is replaced; e.g. 40 s left, resumed
        // at T, gives expiry T + 40 s.
        PointInTime newExpiryTime = resumeTime.plus(mState.timeLeftFrom(resumeTime));

        mState = new TimerStateCountingDown(this);
        mState.setExpiryTimeTo(newExpiryTime);
        notifyObservers(this, NOTIFY_COUNTING_DOWN);
    }

    /**
     * Counting down is frozen with its remaining time at buttonTime and paused resumes; idle and
     * alerting timers ignore the button.
     */
    public void onPauseAt(PointInTime buttonTime) {
        if (isCountingDownActively()) {
            mState = new TimerStatePaused(this, mState.timeLeftFrom(buttonTime));
            notifyObservers(this, NOTIFY_PAUSED);
        }
        else if (isPaused()) {
            resumeAt(buttonTime);
        }
    }

    public void onReset() {
        mState = new TimerStateIdle();
        notifyObservers(this, NOTIFY_IDLE);
    }

    public void onInit() {
        if (isCountingDownActively()) {
            setAlarmFor(mState.expiryTime());
        }
    }

    public void onDelete() {
        if (isAlerting()) {
            // How to stop an alarm?
        }
        mState = new TimerStateIdle();
        notifyObservers(this, NOTIFY_TIMER_DELETE);
    }

    public boolean isCountingDownOrPaused() {
        return mState.isCountingDownOrPaused();
    }

    public boolean isCountingDownActively() {
        return mState.isCountingDownActively();
    }

    public boolean isAlerting() {
        return mState.isAlerting();
    }

    public boolean isPaused() {
        return mState.isPaused();
    }

    public TimePeriod timeLeftFrom(PointInTime time) {
        return mState.timeLeftFrom(time);
    }

    public void setAlarmFor(PointInTime alarmTime) {
        mAlarmFacility.setAlarmFor(alarmTime, mTimerId);
    }

    /**
     * Only an actively counting timer whose expiry has been reached alerts, so an alarm for an
     * expiry since extended, or one arriving while paused, leaves the state unchanged.
     */
    public void onAlarmAt(PointInTime alarmTime) {
        if (isCountingDownActively() && mState.hasExpiredBy(alarmTime)) {
            mState = new TimerStateAlerting();
            notifyObservers(this, NOTIFY_ALERTING);
        }
    }

    public int getId() { return mTimerId; }

    /**
     * Built on first use and reused, so all callers share one digits model.
     */
    public DigitsPresentationModel getDigitsPresentationModel() {
        if (mDigitsPm == null) {
            mDigitsPm = new DigitsPresentationModel(this);
        }
        return mDigitsPm;
    }

    public SoundPresentationModel getSoundPresentationModel() {
        if (mSoundPm == null) {
            mSoundPm = new SoundPresentationModel(this);
        }
        return mSoundPm;
    }

    /**
     * Unlike getSoundPresentationModel this builds a new model on each call, and each one stays
     * registered on the timer until stopObservingTimer.
     */
    public SoundPresentationModel getSounderPresentationModel() {
        return new SoundPresentationModel(this);
    }

    public ControlPresentationModel getFullControlModel() {
        return new ControlPresentationModel(this);
    }

    @Override
    public String toString() {
        return String.format("OneTouchTimer id %d", mTimerId);
    }

    /**
     * alarmFacility is used only when the id is not yet cached; a new timer runs onInit before it
     * is stored.
     */
    public static OneTouchTimer findOrMakeForId(int timerId, AlarmFacility alarmFacility) {
        OneTouchTimer timer = sTimersCache.get(timerId);

        if (timer == null) {
            timer = new OneTouchTimer(timerId, alarmFacility);
            timer.onInit();
            sTimersCache.put(timerId, timer);
        }

        return timer;
    }

    private int               mTimerId;
    private TimerState        mState = TimerState.initialState();
    private SoundPresentationModel  mSoundPm;
    private DigitsPresentationModel mDigitsPm;
}
