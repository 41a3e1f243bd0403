/*
 * Installs two fakes: media info for the default alarm URI, so that ShadowMediaPlayer accepts it
 * as a data source, and an IAudioService proxy in AudioManager's static sService whose
 * getRingtonePlayer returns a proxy onto the returned object. The public fields let tests see
 * whether play or stop came last and which audio attributes were passed.
 */
package net.o172.timerwidget.exo.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.IAudioService;
import android.media.IRingtonePlayer;
import android.media.VolumeShaper;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's side of ringtones, which Robolectric lacks: an installed default alarm sound, and
 * the system's remote ringtone player that a Ringtone falls back on once its local player is gone.
 */
public class SystemRingtonePlayer {
  public boolean playing;
  public AudioAttributes attributes;

  public static SystemRingtonePlayer install(Context ctx) {
    // MediaInfo takes a duration of 1000 ms and a preparation delay of 0.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Settings.System.DEFAULT_ALARM_ALERT_URI),
        new ShadowMediaPlayer.MediaInfo(1000, 0));
    SystemRingtonePlayer player = new SystemRingtonePlayer();
    // Calls on the proxy are forwarded to the methods of player that have the same names.
    IRingtonePlayer remote = ReflectionHelpers.createDelegatingProxy(IRingtonePlayer.class, player);
    // A static field, so the fake stays until it is replaced; TimerWidgetJobsTest installs a new
    // one before each test.
    ReflectionHelpers.setStaticField(AudioManager.class, "sService",
        ReflectionHelpers.createDelegatingProxy(IAudioService.class, new Object() {
          public IRingtonePlayer getRingtonePlayer() { return remote; }
        }));
    return player;
  }

  /**
   * The parameters follow the IRingtonePlayer method so the proxy can reach it. Only the playing
   * state and the attributes are kept.
   */
  public void playWithVolumeShaping(IBinder token, Uri uri, AudioAttributes aa, float volume,
      boolean looping, VolumeShaper.Configuration shaper) {
    playing = true;
    attributes = aa;
  }

  public void stop(IBinder token) { playing = false; }

  public boolean isPlaying(IBinder token) { return playing; }
}
