package net.o172.timerwidget.exo.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.o172.timerwidget.R;

/**
 * Inflates timer_list_row and hands the row to its TimerListItemRenderer, which then keeps the
 * views up to date itself.
 */
public class TimerListArrayAdapter extends ArrayAdapter<TimerListItemRenderer> {

  public TimerListArrayAdapter(Context activityContext, ArrayList<TimerListItemRenderer> entries) {
    super(activityContext, R.layout.timer_list_row, entries);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if(rowView == null) {
      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.timer_list_row, parent, false);
    }
    // From here on, the renderer owns this row's text, buttons and click handling. A recycled row
    // is attached too, as its old renderer may have stopped observing or show another position.
    getRendererFor(position).attachToRowView(rowView);
    return rowView;
  }

  private TimerListItemRenderer getRendererFor(int position) {
    return this.getItem(position);
  }
}
