/*
 * Turns widget lifecycle broadcasts into start commands for TimerHostService, one intent per
 * widget id. Updates become the init action and deletions become the delete action, and each
 * intent carries the widget id as the timer id.
 */
package net.o172.timerwidget.exo.android.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import net.o172.timerwidget.exo.android.TimerHostService;

public class TimerAppWidgetProvider extends AppWidgetProvider {

  @Override public void onDeleted(Context widgetProviderCtx, int[] appWidgetIds) {
    for (int i = 0; i < appWidgetIds.length; i++) {
      notifyServiceOfDelete(appWidgetIds[i], widgetProviderCtx);
    }
  }

  /**
   * Every update, not only the first, sends init for each widget listed.
   */
  @Override public void onUpdate(Context widgetProviderCtx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int i = 0; i < appWidgetIds.length; i++) {
      notifyServiceOfInitialUpdate(appWidgetIds[i], widgetProviderCtx);
    }
  }

  private void notifyServiceOfDelete(int widgetId, Context widgetProviderCtx) {
    notifyServiceAboutWidget(TimerHostService.ACTION_WIDGET_DELETE, widgetId, widgetProviderCtx);
  }

  private void notifyServiceOfInitialUpdate(int widgetId, Context widgetProviderCtx) {
    notifyServiceAboutWidget(TimerHostService.ACTION_WIDGET_INIT, widgetId, widgetProviderCtx);
  }

  private void notifyServiceAboutWidget(String notification, int widgetId, Context widgetProviderCtx) {
    Intent serviceIntent = new Intent(widgetProviderCtx, TimerHostService.class);
    serviceIntent.setAction(notification);
    serviceIntent.putExtra(TimerHostService.INTENT_EXTRA_TIMER_ID, widgetId);
    // The service dispatches on the action and resolves the timer from the id extra.
    widgetProviderCtx.startService(serviceIntent);
  }

}
