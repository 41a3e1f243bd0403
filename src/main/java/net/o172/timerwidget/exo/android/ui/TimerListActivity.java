/*
 * Shows one list row per home-screen widget while the screen is in front. On resume, it asks
 * AppWidgetManager for every widget id, resolves each timer and adds a row renderer. Each renderer
 * is subscribed to that timer's control and digits models and carries the click, pause and reset
 * intents for TimerHostService. On pause, every renderer unsubscribes and the list is emptied, so
 * renderers live only between these two callbacks.
 */
package net.o172.timerwidget.exo.android.ui;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renberio.libandroid.TmlActivity;

import java.util.ArrayList;

import net.o172.timerwidget.R;
import net.o172.timerwidget.domain.model.Tickable;
import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.timer.OneTouchTimer;
import net.o172.timerwidget.exo.android.AlarmSetter;
import net.o172.timerwidget.exo.android.TimerHostService;

public class TimerListActivity extends TmlActivity {


  /**
   * The adapter's backing list, which the adapter uses directly, so clearing the adapter also
   * empties this list.
   */
  private ArrayList<TimerListItemRenderer> mEntries; // kept around for KISS
  private ArrayAdapter<TimerListItemRenderer> mListAdapter;

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      synchronized (this) {
        Tickable tickable = (Tickable)msg.obj;
        PointInTime timeNow = PointInTime.now();
        tickable.onTickAt(timeNow);
      }
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Broadcast a home intent before setting the content view.
    Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    sendBroadcast(homeIntent);
    setContentView(R.layout.timer_list_activity);

    mEntries = new ArrayList<>();
    mListAdapter = new TimerListArrayAdapter(this, mEntries);
    ListView list = findViewById(R.id.timerList);
    list.setDivider(null); // no dividers between rows
    list.setAdapter(mListAdapter);

  }

  @Override
  protected void onResume() {
    super.onResume();
    checkAllWidgets();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unsubscribing has to come before clear, because clear empties mEntries through the adapter
    // and the renderers would be lost while still observing.
    for(TimerListItemRenderer item: mEntries) {
      item.stopObservingTimer();
    }
    mListAdapter.clear();
  }

  //====================================
  //
  // AppWidget initialisation
  //
  //------------------------------------

  private void checkAllWidgets() {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    ComponentName widgetComponent = new ComponentName(this, TimerAppWidgetProvider.class);
    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);

    // Clearing first avoids duplicate rows if resume runs while entries are still present.
    this.mListAdapter.clear();
    for(int i = 0; i < allWidgetIds.length; i++) {
      OneTouchTimer timer = OneTouchTimer.findOrMakeForId(allWidgetIds[i], AlarmSetter.instance(this));
      // The renderer starts observing here but has no views until the adapter attaches it to a
      // row.
      TimerListItemRenderer listItemRenderer = new TimerListItemRenderer(
        timer.getFullControlModel(),
        timer.getDigitsPresentationModel(),
        TimerHostService.getClickIntentFor(timer, this),
              TimerHostService.getPauseIntentFor(timer, this),
              TimerHostService.getResetIntentFor(timer, this));
      this.mListAdapter.add(listItemRenderer);
    }
  }

}
