/*
 * Reports which control buttons are enabled for a timer, re-notifying its own observers with code
 * 0 on every timer change and scheduling no ticks.
 */
package net.o172.timerwidget.domain.model.timer.presentation;

import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

public class ControlPresentationModel extends TimerPresentationModel {
    public ControlPresentationModel(OneTouchTimer timerModel) {
        super(timerModel);
    }

    @Override
    public void onObservableChanged(OneTouchTimer observable, int notification) {
        notifyObservers(this, 0);
    }

    @Override
    protected void scheduleTick() {
    }

    public boolean isPauseEnabled() {
        return mTimer.isCountingDownOrPaused();
    }

    public boolean isResetEnabled() {
        // Reset is offered only for a paused timer; isPausePlay uses the same test.
        return mTimer.isPaused();
    }

    public boolean isPausePlay() {
        return mTimer.isPaused();
    }
}
