/*
 * Places three widgets and creates the host service from the first init intent without starting
 * it. The remaining started intents are then cleared, so that later lookups return only what the
 * screen starts. TimerListActivity is launched with the package's launch intent. press hands each
 * intent that a row starts to the service, and row() measures and lays the list out before each
 * lookup so that the children reflect the latest data.
 */
package net.o172.timerwidget.exo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import net.o172.timerwidget.R;
import net.o172.timerwidget.exo.android.Singletons;
import net.o172.timerwidget.exo.android.TimerHostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 9: the timer list screen, driving the timers through the host service. */
@RunWith(RobolectricTestRunner.class)
public class TimerListActivityTest {

  private Application app;
  private ServiceController<TimerHostService> service;
  private ActivityController<TimerListActivity> screen;
  private ListView list;

  @Before
  public void placeWidgetsAndLaunch() throws Exception {
    Singletons.reset();
    app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    widgets.createWidget(TimerAppWidgetProvider.class, R.layout.timer_appwidget);
    widgets.createWidget(TimerAppWidgetProvider.class, R.layout.timer_appwidget);
    widgets.createWidget(TimerAppWidgetProvider.class, R.layout.timer_appwidget);
    // Only create is called here; commands reach the service later, one at a time.
    service = Robolectric.buildService(TimerHostService.class, shadowOf(app).getNextStartedService()).create();
    shadowOf(app).clearStartedServices();
    screen = Robolectric.buildActivity(TimerListActivity.class,
        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    list = screen.get().findViewById(R.id.timerList);
  }

  /** Lays the list out as the next frame would. */
  private View row(int position) {
    // The list creates and binds its child views during layout, so getChildAt depends on this
    // pass.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.getChildAt(position);
  }

  private TextView digits() { return row(0).findViewById(R.id.time_text); }
  private ImageButton pause() { return row(0).findViewById(R.id.pauseButton); }
  private ImageButton reset() { return row(0).findViewById(R.id.resetButton); }

  /** Clicks a view of the row and hands the service the intent that it started. */
  private Intent press(View view) {
    view.performClick();
    Intent intent = shadowOf(app).getNextStartedService();
    // Every command uses start id 1.
    service.withIntent(intent).startCommand(0, 1);
    return intent;
  }

  @Test
  public void rowsFollowTheirTimers() {
    // One row per placed widget.
    assertEquals(3, list.getCount());
    assertEquals("--:--", digits().getText().toString());
    assertEquals(0x8040FF40, digits().getCurrentTextColor());
    assertFalse(pause().isEnabled());
    assertFalse(reset().isEnabled());

    // Clicking the digits sends a click, which starts a one-minute countdown; reset stays disabled
    // until the timer is paused.
    assertEquals(TimerHostService.ACTION_TIMER_CLICK, press(digits()).getAction());
    assertEquals("01:00", digits().getText().toString());
    assertTrue(pause().isEnabled());
    assertFalse(reset().isEnabled());
    // While the timer counts, the pause button shows the pause drawable; while it is paused, it
    // shows play.
    assertEquals(R.drawable.pause_button, shadowOf(pause().getDrawable()).getCreatedFromResId());

    assertEquals(TimerHostService.ACTION_TIMER_PAUSE, press(pause()).getAction());
    assertTrue(pause().isEnabled());
    assertTrue(reset().isEnabled());
    assertEquals(R.drawable.play_button, shadowOf(pause().getDrawable()).getCreatedFromResId());
    // The second row belongs to a different timer and stays idle.
    assertEquals("--:--", ((TextView) row(1).findViewById(R.id.time_text)).getText().toString());

    assertEquals(TimerHostService.ACTION_TIMER_RESET, press(reset()).getAction());
    assertEquals("--:--", digits().getText().toString());
    assertFalse(pause().isEnabled());
  }

  @Test
  public void aRowScrolledToAnotherTimerShowsOnlyThatTimer() {
    View first = row(0);
    first.findViewById(R.id.time_text).performClick();
    Intent firstTimerClick = shadowOf(app).getNextStartedService();
    // One row high: scrolling down hands the first row's view on to the third timer.
    list.layout(0, 0, 480, first.getHeight());
    list.scrollListBy(first.getHeight());
    list.scrollListBy(first.getHeight());
    assertEquals(2, list.getPositionForView(first));

    // The first timer's click is delivered only now. The recycled view, bound to the third timer,
    // must stay idle and ignore it.
    service.withIntent(firstTimerClick).startCommand(0, 1);
    assertEquals("--:--", ((TextView) first.findViewById(R.id.time_text)).getText().toString());
    assertFalse(first.findViewById(R.id.pauseButton).isEnabled());
  }

  @Test
  public void rowsStopOnPauseAndAreRebuiltOnResume() {
    ImageButton pausedRowButton = pause();
    digits().performClick();
    Intent click = shadowOf(app).getNextStartedService();
    // Pausing the screen empties the list, so the button kept from before is no longer bound and
    // stays disabled when the timer starts.
    screen.pause();
    assertEquals(0, list.getCount());
    service.get().onStartCommand(click, 0, 1);
    assertFalse(pausedRowButton.isEnabled());

    // Resuming rebuilds the rows from the timers: the first timer is counting, so its pause button
    // is enabled.
    screen.resume();
    assertEquals(3, list.getCount());
    assertTrue(pause().isEnabled());
    press(digits());
    // Another click adds a minute to a countdown already under way, so about two minutes remain;
    // up to ten seconds may have passed.
    assertTrue(digits().getText().toString().matches("01:5[0-9]|02:00"));
  }
}
