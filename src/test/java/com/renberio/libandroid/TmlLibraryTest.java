/*
 * Checks library parts under Robolectric: the application's debug flag and start-up log, the
 * tracing logger, the action-bar helper reached through an activity's tmlActionsHelper(), and the
 * preference base activity. Prefs is a small subclass that records which of the two loading paths
 * the base chose, either simple preferences or headers, so tests read that choice back from its
 * fields. Tests write the static TmlApp.DEBUG directly and read the log afterwards through
 * ShadowLog by tag.
 */
package com.renberio.libandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;

import java.util.List;

import net.o172.timerwidget.domain.helpers.Logger;
import net.o172.timerwidget.domain.helpers.LoggingObject;
import net.o172.timerwidget.exo.android.ui.TimerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** Jobs 10, 11, 13 and 14: the application, tracing, the action-bar helper and the preference base. */
@RunWith(RobolectricTestRunner.class)
public class TmlLibraryTest {

  /** A caller's preference screen, as the library expects one. */
  public static class Prefs extends TmlPreferenceActivity {
    /**
     * Set only when the base calls loadSimplePrefs, so it stays false on the multipane path.
     */
    boolean simpleLoaded;
    /**
     * Holds the resource id passed to loadHeadersFromResource: 0 means headers were never loaded,
     * and 42 proves the base passed on what getPrefHeaders returned.
     */
    int headersLoaded;

    @Override protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate so that the window, and the platform action bar
      // that getActionBar() returns later, are built with it.
      setTheme(android.R.style.Theme_Material);
      super.onCreate(savedInstanceState);
    }
    @Override protected void loadSimplePrefs() { simpleLoaded = true; }
    @Override protected int getPrefHeaders() { return 42; }
    /**
     * Records the id instead of inflating it, because 42 is not a real resource.
     */
    @Override public void loadHeadersFromResource(int resid, List<Header> target) { headersLoaded = resid; }
  }

  @Test
  public void appTakesDebugFromBuildConfigOrKeepsIt() {
    // Cleared first, so the assertion shows that onCreate set the flag and that it is not a
    // leftover value.
    TmlApp.DEBUG = false;
    ((TmlApp) RuntimeEnvironment.getApplication()).onCreate();
    assertTrue(TmlApp.DEBUG);

    TmlApp.DEBUG = false;
    // An anonymous TmlApp whose base context reports a package name with nothing behind it;
    // onCreate then keeps DEBUG at its current false. attachBaseContext is protected, so the
    // instance initializer calls it from inside the subclass.
    new TmlApp() {{
      attachBaseContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
        @Override public ApplicationInfo getApplicationInfo() {
          ApplicationInfo info = new ApplicationInfo();
          info.packageName = "no.such.app";
          return info;
        }
      });
    }}.onCreate();
    assertFalse(TmlApp.DEBUG);
    // The first entry comes from the real application's onCreate and the last one from the
    // anonymous app's.
    List<ShadowLog.LogItem> starts = ShadowLog.getLogsForTag("TmlApp");
    assertEquals("Starting net.o172.timerwidget (debug build)", starts.get(0).msg);
    assertEquals("Starting no.such.app (release build)", starts.get(starts.size() - 1).msg);
  }

  @Test
  public void traceTagsClassAndPackageAndLogsOnlyWhileDebug() {
    // The tag is the object's simple class name followed by its package in parentheses, which is
    // the tag the lookup below uses.
    Logger log = new Logger(new LoggingObject());
    // DEBUG is still true here because Robolectric runs the application's onCreate before each
    // test. The lone percent sign with no arguments comes back unchanged, and the call with
    // arguments after DEBUG is cleared adds nothing, so exactly one entry is expected.
    log.d("100%");
    TmlApp.DEBUG = false;
    log.d("%d", 1);
    List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("LoggingObject (net.o172.timerwidget.domain.helpers)");
    assertEquals(1, logged.size());
    assertEquals("100%", logged.get(0).msg);
  }

  @Test
  public void activityMenuOnlyOnceSet() {
    // setupActivity takes the activity through create, start and resume. The helper has no menu
    // set, so onCreateOptionsMenu returns false and no menu is shown.
    TimerListActivity activity = Robolectric.setupActivity(TimerListActivity.class);
    Menu menu = new RoboMenu(activity);
    assertFalse(activity.onCreateOptionsMenu(menu));
    // Any menu resource with at least one item serves here, so one is looked up by name in the
    // android package.
    activity.tmlActionsHelper().setMenu(
        activity.getResources().getIdentifier("webview_copy", "menu", "android"));
    assertTrue(activity.onCreateOptionsMenu(menu));
    assertTrue(menu.size() > 0);
    // The first item is not home, so the helper declines it and AppCompat declines it too.
    assertFalse(activity.onOptionsItemSelected(menu.getItem(0)));

    activity.tmlActionsHelper().homeIsUp();
    assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
  }

  @Test
  public void preferenceHomeGoesUpToDeclaredParent() {
    // Registers Prefs with a declared parent in the shadow package manager, so that NavUtils can
    // resolve the parent intent.
    Context app = RuntimeEnvironment.getApplication();
    ActivityInfo info = new ActivityInfo();
    info.name = Prefs.class.getName();
    info.packageName = app.getPackageName();
    info.parentActivityName = TimerListActivity.class.getName();
    shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

    Prefs prefs = Robolectric.setupActivity(Prefs.class);
    // The preference base turns on home-as-up by itself: the test never calls homeIsUp here.
    assertTrue((prefs.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // Home is consumed and leaves "home is up" as the helper's latest log entry.
    assertTrue(prefs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    List<ShadowLog.LogItem> helperLogs = ShadowLog.getLogsForTag("TmlActionsHelper");
    assertEquals("home is up", helperLogs.get(helperLogs.size() - 1).msg);
    assertEquals(new ComponentName(app, TimerListActivity.class), NavUtils.getParentActivityIntent(prefs).getComponent());
    assertFalse(prefs.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
  }

  @Test
  public void preferencesGoMultipaneOnXlargeOrLargeLandscape() {
    // Each pair holds a qualifier string and the expected layout: large portrait and normal
    // screens stay simple.
    String[][] screens = {{"normal-land", "simple"}, {"large-port", "simple"},
        {"large-land", "multipane"}, {"xlarge-port", "multipane"}};
    for (String[] screen : screens) {
      RuntimeEnvironment.setQualifiers(screen[0]);
      // Each qualifier gets a fresh activity, because the layout choice is made while the activity
      // is set up.
      Prefs prefs = Robolectric.setupActivity(Prefs.class);
      boolean multipane = screen[1].equals("multipane");
      assertEquals(screen[0], multipane, prefs.onIsMultiPane());
      assertEquals(screen[0], !multipane, prefs.simpleLoaded);
      // On the simple path headersLoaded keeps its default of 0.
      assertEquals(screen[0], multipane ? 42 : 0, prefs.headersLoaded);
    }
  }
}
