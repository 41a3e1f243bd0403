/*
 * Runs the timers behind the home-screen widgets and the list screen. Each start command carries a
 * timer id and an action: the id is resolved to a OneTouchTimer, a widget renderer and a ringtone
 * ringer are cached for it, its presentation models are pointed at this service for ticks, and
 * then the action is passed to the timer. As the tick facility, the service posts one delayed
 * Handler message per tickable and calls that tickable's onTickAt. Once no tick message is
 * pending, the service stops itself. A restart with no intent rebuilds the setup for every widget.
 */
package net.o172.timerwidget.exo.android;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.renberio.libandroid.TmlService;

import net.o172.timerwidget.domain.model.TickFacility;
import net.o172.timerwidget.domain.model.Tickable;
import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;
import net.o172.timerwidget.exo.android.ui.AlarmRingtoneRinger;
import net.o172.timerwidget.exo.android.ui.TimerAppWidgetProvider;
import net.o172.timerwidget.exo.android.ui.TimerAppWidgetRenderer;

public class TimerHostService extends TmlService implements TickFacility, Tickable {

  public static final String INTENT_EXTRA_TIMER_ID = "timer_id";
  public static final String ACTION_WIDGET_INIT = "net.o172.action.widget.init";
  public static final String ACTION_WIDGET_DELETE = "net.o172.action.widget.delete";
  public static final String ACTION_TIMER_CLICK = "net.o172.action.timer.click";
  public static final String ACTION_TIMER_PAUSE = "net.o172.action.timer.pause";
  public static final String ACTION_TIMER_RESET = "net.o172.action.timer.reset";
  public static final String ACTION_TIMER_ALARM = "net.o172.action.timer.alarm";
  private static final int MSG_TIMER_TICK = 1; // We need just 1 message for Widget and for List
  private final SparseArray<TimerAppWidgetRenderer> mWidgetsRenderersCache = new SparseArray<>(); // How to deal with memory later?
  private final SparseArray<AlarmRingtoneRinger> mSoundersCache = new SparseArray<>();  // How to deal with memory later?

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {

    @Override public void handleMessage(Message msg) {
      synchronized (this) {
        Tickable tickable = (Tickable)msg.obj;
        PointInTime timeNow = PointInTime.now();
        // The tickable may reschedule itself here, which is why the pending-message check comes
        // after this call: a model that keeps ticking keeps the service alive.
        tickable.onTickAt(timeNow);
        if(!hasMessages(MSG_TIMER_TICK)) {
          stopSelf();
        }
      }
    }
  };

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if(intent != null) {
      trace("start command %s %d %d", intent.toString(), flags,startId);
      String action = intent.getAction();

      PointInTime timeNow = PointInTime.now();
      // An intent with no id extra falls back to timer id 0.
      int timerId = intent.getIntExtra(INTENT_EXTRA_TIMER_ID, 0);
      OneTouchTimer timer = setupTimerFromAppWidget(timerId);
      if(timer == null || action == null) {
        trace("unknown action or widget %d renderer %s intent %s", timerId, timer.toString(), intent.toString());
      } else {
        // Actions outside this chain are ignored, though the timer was still set up above.
        if (ACTION_TIMER_ALARM.equals(action)) {
          timer.onAlarmAt(timeNow);
        } else if (ACTION_TIMER_CLICK.equals(action)) {
          timer.onClickAt(timeNow);
        } else if (ACTION_TIMER_PAUSE.equals(action)) {
          timer.onPauseAt(timeNow);
        } else if (ACTION_TIMER_RESET.equals(action)) {
          timer.onReset();
        } else if (ACTION_WIDGET_INIT.equals(action)) {
          timer.onInit();
        } else if (ACTION_WIDGET_DELETE.equals(action)) {
          timer.onDelete();
        }
      }
    } else {
      trace("start command <no intent> %d %d", flags,startId);
      checkAllWidgets();
    }
    // Schedules a tick for the service itself after one second. Its onTickAt does nothing, so this
    // only keeps a message pending and the service running for at least that second. Because ticks
    // are keyed by the same tickable, each new command pushes this tick back rather than queuing
    // another one.
    scheduleTickAfter(TimePeriod.seconds(1), TimerHostService.this);
    // If the process is killed, the system restarts the service with a null intent, which takes
    // the branch that sets up every widget.
    return Service.START_STICKY;
  }

  private OneTouchTimer setupTimerFromAppWidget(int widgetId) {
    // Every timer gets the shared AlarmSetter as its alarm facility.
    OneTouchTimer timer = OneTouchTimer.findOrMakeForId(widgetId, AlarmSetter.instance(this));
    ensureWidgetRendererFor(timer);
    ensureSounderFor(timer);
    // Repeated on every call; from here on, both models schedule their ticks through this
    // service's handler.
    timer.getDigitsPresentationModel().setTickFacility(TimerHostService.this);
    timer.getSoundPresentationModel().setTickFacility(TimerHostService.this);
    return timer;
  }

  //====================================
  //
  // Cleanup
  //
  //------------------------------------

  public void purgeTimerObservers() {
    // Unregisters every ringer and widget renderer from its timer model and empties both caches,
    // so the next start command builds fresh ones. Stopping a ringer also silences it.
    int i;
    for (i = 0; i < mSoundersCache.size(); i++) {
      AlarmRingtoneRinger sounder = mSoundersCache.valueAt(i);
      sounder.stopObservingTimer(); // If the timer models go unreferenced, unobserving will cause unreferencing of the presenters...
    }
    mSoundersCache.clear();
    for (i = 0; i < mWidgetsRenderersCache.size(); i++) {
      TimerAppWidgetRenderer renderer = mWidgetsRenderersCache.valueAt(i);
      renderer.stopObservingTimer(); // same as above
    }
    mWidgetsRenderersCache.clear();
  }


  //====================================
  //
  // AppWidget initialisation
  //
  //------------------------------------

  private void checkAllWidgets() {
    // Sends every widget id of this app's provider through the same setup as a start command, but
    // dispatches no action.
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    ComponentName widgetComponent = new ComponentName(this, TimerAppWidgetProvider.class);
    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
    for(int i = 0; i < allWidgetIds.length; i++) {
      setupTimerFromAppWidget(allWidgetIds[i]);
    }
  }

  private void ensureWidgetRendererFor(OneTouchTimer timerModel) {
    // Keeps one renderer per timer id. A new renderer draws its widget in its constructor, so the
    // first setup of an id also paints that widget.
    TimerAppWidgetRenderer widgetRenderer = mWidgetsRenderersCache.get(timerModel.getId());
    if (widgetRenderer == null) {
      widgetRenderer = new TimerAppWidgetRenderer(timerModel.getId(),
              timerModel.getDigitsPresentationModel(),
              getClickIntentFor(timerModel, this),
              TimerHostService.this);
      mWidgetsRenderersCache.put(timerModel.getId(), widgetRenderer);
    }
  }

  private void ensureSounderFor(OneTouchTimer timerModel) {
    // Likewise keeps one ringer per id, observing the timer's sounder model.
    AlarmRingtoneRinger sounder = mSoundersCache.get(timerModel.getId());
    if (sounder == null) {
      sounder = new AlarmRingtoneRinger(this, timerModel.getSounderPresentationModel());
      mSoundersCache.put(timerModel.getId(), sounder);
    }
  }



  //====================================
  //
  // Tickable implementation
  // 
  //------------------------------------


  @Override
  public void onTickAt(PointInTime timeNow) {
    // never called: ticks are delivered to the tickable passed to scheduleTickAfter
  }

  //====================================
  //
  // Tick facility implementation
  //
  //------------------------------------

  @Override
  public void scheduleTickAfter(TimePeriod delay, Tickable tickable) {
    // Removes only the pending ticks whose obj is this tickable, so at most one is queued per
    // tickable; a null delay just cancels.
    mHandler.removeMessages(MSG_TIMER_TICK, tickable);
    if(delay != null) {
      Message msg = mHandler.obtainMessage(MSG_TIMER_TICK, tickable);
      mHandler.sendMessageDelayed(msg, delay.inMilliseconds());
    }
  }

  // Do we actually ever need the service to be destroyed?
  @Override
  public void onDestroy() {
    // Detaches all observers before the base class tears the service down.
    purgeTimerObservers();
    super.onDestroy();
  }

  //====================================
  //
  // Intent builders
  //
  //------------------------------------

  private static Intent getIntent(Context ctx, int widgetId, String action) {
    // Shared by the three public builders: the action picks the branch in onStartCommand and the
    // extra picks the timer. Unlike the alarm intent, these set no data URI.
    Intent clickIntent = new Intent(ctx, TimerHostService.class);
    clickIntent.putExtra(INTENT_EXTRA_TIMER_ID, widgetId);
    clickIntent.setAction(action);
    return clickIntent;
  }

  public static Intent getClickIntentFor(OneTouchTimer timer, Context ctx) {
    return getIntent(ctx, timer.getId(), TimerHostService.ACTION_TIMER_CLICK);
  }

  public static Intent getPauseIntentFor(OneTouchTimer timer, Context ctx) {
    return getIntent(ctx, timer.getId(), TimerHostService.ACTION_TIMER_PAUSE);
  }

  public static Intent getResetIntentFor(OneTouchTimer timer, Context ctx) {
    return getIntent(ctx, timer.getId(), TimerHostService.ACTION_TIMER_RESET);
  }


}
