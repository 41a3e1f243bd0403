/*
 * Draws one home-screen widget from a timer's digits model. It subscribes on construction and
 * renders at once, then re-renders on every change notification. Each render pushes a new
 * RemoteViews to AppWidgetManager with the display text, its colour and a click handler.
 */
package net.o172.timerwidget.exo.android.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.renberio.libandroid.TmlLoggingObject;
import com.renberio.mvc.Observer;

import net.o172.timerwidget.R;
import net.o172.timerwidget.domain.model.timer.presentation.DigitsPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.TimerPresentationModel;

public class TimerAppWidgetRenderer extends TmlLoggingObject implements Observer<TimerPresentationModel>  {

  private int mWidgetId;
  private Context mServiceCtx;
  private Intent mClickIntent;
  private DigitsPresentationModel mDigitsPresModel;

  public TimerAppWidgetRenderer(int widgetId, DigitsPresentationModel digitsPresModel, Intent clickIntent, Context serviceCtx) {
    super();
    mWidgetId = widgetId;
    mServiceCtx = serviceCtx;
    mClickIntent = clickIntent;
    mDigitsPresModel = digitsPresModel;
    // Subscribes before the first render, so the widget shows the current state from the start and
    // no later change is missed.
    mDigitsPresModel.addObserver(this);
    renderWidget();
  }

  @Override
  public void onObservableChanged(TimerPresentationModel timerPresModel, int notification) {
    renderWidget();
  }

  private void renderWidget() {
    String display = mDigitsPresModel.getDisplayString();
    int colour = mDigitsPresModel.getColour();
    PendingIntent clickPendingIntent = getClickPendingIntent();
    // A fresh RemoteViews is built each time, so every update replaces the whole widget content
    // rather than patching it.
    RemoteViews rv = new RemoteViews(mServiceCtx.getPackageName(), R.layout.timer_appwidget);

    rv.setTextViewText(R.id.time_text, display);
    rv.setTextColor(R.id.time_text, colour);
    rv.setOnClickPendingIntent(R.id.widget, clickPendingIntent);

    AppWidgetManager.getInstance(mServiceCtx).updateAppWidget(mWidgetId, rv);
  }


  private PendingIntent getClickPendingIntent() {
    // Using the widget id as the request code keeps one PendingIntent per widget;
    // FLAG_UPDATE_CURRENT refreshes its extras if that PendingIntent already exists.
    return PendingIntent.getService(mServiceCtx, mWidgetId, mClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public void stopObservingTimer() {
    // After this, the widget keeps showing its last rendering.
    mDigitsPresModel.removeObserver(this);
  }

}
