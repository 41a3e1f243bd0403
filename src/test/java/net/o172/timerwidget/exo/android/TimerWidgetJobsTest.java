/*
 * Runs the widget provider and TimerHostService together under Robolectric. Each test places a
 * widget, hands the init intent the provider started to a built service, and replays taps by
 * clicking the widget's view and passing on the intent that the click started. Assertions read the
 * widget's text and color, the shadow alarm manager's single scheduled alarm, and the fake
 * ringtone player. Timers and the alarm setter are static, so Singletons.reset runs first to stop
 * them carrying over between tests.
 */
package net.o172.timerwidget.exo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import net.o172.timerwidget.R;
import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;
import net.o172.timerwidget.exo.android.ui.TimerAppWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 1 to 8: the widget provider, the host service, its alarms and its sound. */
@RunWith(RobolectricTestRunner.class)
public class TimerWidgetJobsTest {

  private Application app;
  private ShadowAppWidgetManager widgets;
  private ShadowAlarmManager alarms;
  private SystemRingtonePlayer ringtones;
  private ServiceController<TimerHostService> service;
  private int widgetId;

  @Before
  public void placeWidget() throws Exception {
    Singletons.reset();
    app = RuntimeEnvironment.getApplication();
    // Installed before the service exists, so every ringtone the service makes talks to this fake.
    ringtones = SystemRingtonePlayer.install(app);
    widgets = shadowOf(AppWidgetManager.getInstance(app));
    alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // Placing the widget makes the provider start the init intent that the next lines take and
    // check.
    widgetId = widgets.createWidget(TimerAppWidgetProvider.class, R.layout.timer_appwidget);
    Intent init = shadowOf(app).getNextStartedService();
    assertEquals(TimerHostService.ACTION_WIDGET_INIT, init.getAction());
    service = Robolectric.buildService(TimerHostService.class, init).create().startCommand(0, 1);
  }

  private TextView digits() {
    // getViewFor gives the view built from the latest update, so each call shows the current text
    // and color.
    return widgets.getViewFor(widgetId).findViewById(R.id.time_text);
  }

  /** The widget's click, as the home screen sends it. */
  private Intent tapIntent() {
    // The click fires the widget's pending intent, which starts the service. The intent is only
    // taken back here, so the caller chooses how to deliver it.
    widgets.getViewFor(widgetId).findViewById(R.id.widget).performClick();
    return shadowOf(app).getNextStartedService();
  }

  private void tap() {
    service.withIntent(tapIntent()).startCommand(0, 2);
  }

  /** The widget's tap, a minute ago, on the timer that the service joined to it: its alarm is due now. */
  private void tapAMinuteAgo() {
    // The same id and setter as the service use, so the cache returns the widget's own timer. A
    // click 60 s ago puts its alarm at about now.
    OneTouchTimer.findOrMakeForId(widgetId, AlarmSetter.instance(app)).onClickAt(PointInTime.now().plus(TimePeriod.seconds(-60)));
  }

  private Intent action(String action) {
    // Builds the pause and reset intents, which the widget's view offers no way to send.
    return new Intent(app, TimerHostService.class).setAction(action)
        .putExtra(TimerHostService.INTENT_EXTRA_TIMER_ID, widgetId);
  }

  private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
    // Fails unless exactly one alarm is scheduled, so moving an alarm must replace it rather than
    // add a second one.
    assertEquals(1, alarms.getScheduledAlarms().size());
    return alarms.peekNextScheduledAlarm();
  }

  /** Handed to onStartCommand directly: while alerting, the sound's 0 ms tick never lets the looper idle. */
  private void fireAlarm() {
    service.get().onStartCommand(shadowOf(onlyAlarm().operation).getSavedIntent(), 0, 3);
  }

  @Test
  public void placedWidgetShowsIdleAndTapSendsClick() {
    assertEquals("--:--", digits().getText().toString());
    // The color shown while idle.
    assertEquals(0x8040FF40, digits().getCurrentTextColor());
    Intent click = tapIntent();
    assertEquals(TimerHostService.ACTION_TIMER_CLICK, click.getAction());
    assertEquals(widgetId, click.getIntExtra(TimerHostService.INTENT_EXTRA_TIMER_ID, -1));
  }

  @Test
  public void tapStartsCountdownWithExactAlarmAndRedrawsEachSecond() {
    long before = System.currentTimeMillis();
    tap();
    assertEquals("01:00", digits().getText().toString());
    assertEquals(0xFF40FF40, digits().getCurrentTextColor());
    ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    assertTrue(alarm.allowWhileIdle);
    // The trigger time must fall between the clock before the tap and the clock after it, each
    // plus 60 s.
    assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
    Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(TimerHostService.ACTION_TIMER_ALARM, alarmIntent.getAction());
    assertEquals(widgetId, alarmIntent.getIntExtra(TimerHostService.INTENT_EXTRA_TIMER_ID, -1));

    // Cleared so that the check after one second shows the service redrew the digits.
    digits().setText("");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // One second later the digits read "01:00" or "00:5x", depending on where the second boundary
    // fell.
    assertTrue(digits().getText().toString().matches("0[01]:[0-5][0-9]"));
  }

  @Test
  public void tapWhileCountingDownAddsAMinuteAndMovesTheAlarm() {
    tap();
    long first = onlyAlarm().triggerAtTime;
    tap();
    // The second tap moves the one alarm a minute later instead of adding another.
    assertEquals(first + 60000, onlyAlarm().triggerAtTime);
    assertEquals("02:00", digits().getText().toString());
    // The first alarm arrives while two minutes are still left, so the timer ignores it: the
    // display is unchanged and no sound plays.
    fireAlarm();
    assertEquals("02:00", digits().getText().toString());
    assertFalse(ringtones.playing);
  }

  @Test
  public void alarmRingsUntilTapped() {
    tapAMinuteAgo();
    fireAlarm();
    assertEquals("!!:!!", digits().getText().toString());
    // The color shown while alerting.
    assertEquals(0xFFFF0000, digits().getCurrentTextColor());
    assertTrue(ringtones.playing);
    assertEquals(AudioAttributes.USAGE_ALARM, ringtones.attributes.getUsage());

    // A tap while alerting stops the sound and returns the timer to idle; it is delivered directly
    // for the reason given at fireAlarm.
    service.get().onStartCommand(tapIntent(), 0, 4);
    assertEquals("--:--", digits().getText().toString());
    assertFalse(ringtones.playing);
  }

  @Test
  public void pauseFreezesAndResumeSetsANewAlarm() {
    tap();
    service.withIntent(action(TimerHostService.ACTION_TIMER_PAUSE)).startCommand(0, 3);
    // The color shown while paused.
    assertEquals(0xCC20CC20, digits().getCurrentTextColor());
    String frozen = digits().getText().toString();

    // A second pause resumes the timer: the digits stay as they were, the counting color returns
    // and a new alarm is set. It lands just under 60 s ahead because the pause came right after
    // the tap.
    service.withIntent(action(TimerHostService.ACTION_TIMER_PAUSE)).startCommand(0, 4);
    assertEquals(frozen, digits().getText().toString());
    assertEquals(0xFF40FF40, digits().getCurrentTextColor());
    long left = onlyAlarm().triggerAtTime - System.currentTimeMillis();
    assertTrue(left > 59000 && left <= 60000);
  }

  @Test
  public void resetReturnsAPausedTimerToIdle() {
    tap();
    service.withIntent(action(TimerHostService.ACTION_TIMER_PAUSE)).startCommand(0, 3);
    // Reset is sent after a pause, which is the state this test resets from.
    service.withIntent(action(TimerHostService.ACTION_TIMER_RESET)).startCommand(0, 4);
    assertEquals("--:--", digits().getText().toString());
    assertEquals(0x8040FF40, digits().getCurrentTextColor());
  }

  @Test
  public void deletingTheWidgetSilencesItsTimer() {
    tapAMinuteAgo();
    fireAlarm();
    assertTrue(ringtones.playing);
    // onDeleted starts the delete intent, which is taken back and checked before it reaches the
    // service.
    widgets.getAppWidgetProviderFor(widgetId).onDeleted(app, new int[] {widgetId});
    Intent delete = shadowOf(app).getNextStartedService();
    assertEquals(TimerHostService.ACTION_WIDGET_DELETE, delete.getAction());
    service.get().onStartCommand(delete, 0, 4);
    assertFalse(ringtones.playing);
    assertEquals("--:--", digits().getText().toString());
  }

  @Test
  public void stickyRestartRedrawsEveryWidgetThenStops() {
    // A second widget is placed, but its init intent is never delivered.
    int second = widgets.createWidget(TimerAppWidgetProvider.class, R.layout.timer_appwidget);
    digits().setText("");
    // The service is destroyed and a new one gets a null intent with START_FLAG_RETRY, which is
    // how the system restarts a sticky service.
    service.destroy();
    ServiceController<TimerHostService> restarted = Robolectric.buildService(TimerHostService.class).create();
    restarted.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
    // The restart redraws both widgets as idle, the second one included.
    assertEquals("--:--", digits().getText().toString());
    TextView secondDigits = widgets.getViewFor(second).findViewById(R.id.time_text);
    assertEquals(0x8040FF40, secondDigits.getCurrentTextColor());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // With no timer counting, the restarted service stops itself within a second.
    assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
  }
}
