/*
 * Plays the device's default alarm sound for one timer. It observes the timer's sound model and,
 * on each change, starts the ringtone when the model asks for a start, or else stops it when the
 * model asks for a stop. If no ringtone can be obtained, every call is a no-op.
 */
package net.o172.timerwidget.exo.android.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.renberio.mvc.Observer;

import net.o172.timerwidget.domain.model.timer.presentation.SoundPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.TimerPresentationModel;

public class AlarmRingtoneRinger implements Observer<TimerPresentationModel> {

  private Ringtone mRingtone;
  private SoundPresentationModel mTimerSoundModel;

  public AlarmRingtoneRinger(Context ctx, SoundPresentationModel soundModel) {
    mTimerSoundModel = soundModel;
    mTimerSoundModel.addObserver(this);
    Uri alarmSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    mRingtone = RingtoneManager.getRingtone(ctx, alarmSoundUri);
    if(mRingtone != null) {
      // Routed to the alarm stream, so the sound follows the alarm volume.
      mRingtone.setStreamType(AudioManager.STREAM_ALARM);
    }
  }

  public boolean isPlaying() {
    return mRingtone == null ? false : mRingtone.isPlaying();
  }

  public void play() {
    if(mRingtone != null) {
      mRingtone.play();
    }
  }

  public void stop() {
    if(mRingtone != null) {
      mRingtone.stop();
    }
  }

  @Override
  public void onObservableChanged(TimerPresentationModel model, int notification) {
    // Start is checked first, so if both flags hold, the ringtone plays.
    if(mTimerSoundModel.shouldAlarmStart()) {
      play();
    } else if (mTimerSoundModel.shouldAlarmStop()) {
      stop();
    }
  }


  public void stopObservingTimer() {
    // Unregisters before stopping, so no later change can start the sound again.
    mTimerSoundModel.removeObserver(this);
    stop();
  }


}
