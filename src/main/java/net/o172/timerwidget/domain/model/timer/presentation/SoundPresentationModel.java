/*
 * Tells a sound player when to start or stop the alarm sound. An alerting notification sets the
 * start flag and any other notification sets the stop flag; observers are notified in both cases.
 */
package net.o172.timerwidget.domain.model.timer.presentation;

import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

public class SoundPresentationModel extends TimerPresentationModel {
    public SoundPresentationModel(OneTouchTimer timerModel) {
        super(timerModel);
        // Begins in the stop state, so a new model asks for no sound until an alerting
        // notification arrives.
        shouldStopSound();
    }

    @Override
    public void onObservableChanged(OneTouchTimer observable, int notification) {
        if (notification == OneTouchTimer.NOTIFY_ALERTING && mTimer.isAlerting()) {
            shouldStartSound();
            scheduleTick();
            notifyObservers(this, 0);
        }
        else {
            shouldStopSound();
            notifyObservers(this, 0);
        }
    }

    private void shouldStartSound() {
        mStartSound = true;
        mStopSound = false;
    }

    private void shouldStopSound() {
        mStartSound = false;
        mStopSound = true;
    }

    /**
     * One-shot: returns true once after alerting begins and clears the flag, so repeated polls do
     * not restart the sound.
     */
    public boolean shouldAlarmStart() {
        boolean startSound = false;
        if (mStartSound) {
            startSound = true;
            mStartSound = false;
        }
        return startSound;
    }

    /**
     * Stays true from any non-alerting notification until the next alert.
     */
    public boolean shouldAlarmStop() {
        return mStopSound;
    }

    @Override
    protected void scheduleTick() {
        // Ticks continue only while the stop flag is clear.
        if (mTickFacility != null && !mStopSound) {
            mTickFacility.scheduleTickAfter(
                    mTimer.timeLeftFrom(PointInTime.now())
                            .modulo(TimePeriod.seconds(1)),
                    this
            );
        }
    }

    private boolean mStartSound;
    private boolean mStopSound;
}
