/*
 * Schedules the wake-up alarm for a timer. A process-wide instance, bound to the application
 * context, builds a PendingIntent that starts TimerHostService with the alarm action and the timer
 * id. It cancels any alarm already set for that PendingIntent, then registers the new one for the
 * expiry time, using the most exact call the device's API level offers.
 */
package net.o172.timerwidget.exo.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import net.o172.timerwidget.domain.model.AlarmFacility;
import net.o172.timerwidget.domain.model.time.PointInTime;

public class AlarmSetter implements AlarmFacility {

  private static AlarmSetter sInstance = null;
  private Context mApplicationCtx;
  private AlarmManager mAlarmManager;

  /**
   * Created on the first call; every later call returns that same instance and ignores its ctx.
   */
  public static AlarmSetter instance(Context ctx) {
    if (sInstance == null) {
      sInstance = new AlarmSetter(ctx);
    }
    return sInstance;
  }

  private AlarmSetter(Context ctx) {
    // Keeps the application context rather than the caller's, so this long-lived instance does not
    // hold on to the Activity or Service that first asked for it.
    mApplicationCtx = ctx.getApplicationContext();
    mAlarmManager = (AlarmManager)mApplicationCtx.getSystemService(Context.ALARM_SERVICE);
  }

  @Override
  public void setAlarmFor(PointInTime expiryTime, int timerId) {

    Intent alarmIntent = new Intent(mApplicationCtx, TimerHostService.class);
    alarmIntent.setAction(TimerHostService.ACTION_TIMER_ALARM);
    alarmIntent.putExtra(TimerHostService.INTENT_EXTRA_TIMER_ID, timerId);
    // The data URI, e.g. "timer:7" for id 7, makes each timer's intent distinct under intent
    // matching, which ignores extras, so different timers get different PendingIntents.
    Uri timerUri = Uri.parse(String.format("timer:%d", timerId));
    alarmIntent.setData(timerUri);
    PendingIntent alarmPendingIntent = PendingIntent.getService(mApplicationCtx, timerId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Removing this timer's earlier alarm first leaves at most one pending alarm per timer, so
    // setting it again moves the alarm rather than adding a second one.
    mAlarmManager.cancel(alarmPendingIntent);

    // From M on, the idle-allowing call is used so the alarm still fires while the device idles;
    // from KitKat on, setExact is used because plain set may be deferred there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, expiryTime.asEpochMillis(), alarmPendingIntent);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, expiryTime.asEpochMillis(), alarmPendingIntent);
    } else {
      mAlarmManager.set(AlarmManager.RTC_WAKEUP, expiryTime.asEpochMillis(), alarmPendingIntent);
    }
  }


}
