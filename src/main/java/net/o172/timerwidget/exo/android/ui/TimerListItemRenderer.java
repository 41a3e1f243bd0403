/*
 * Keeps one timer's list row in step with its models and turns taps into service commands. It
 * observes the control and digits models from construction. attachToRowView binds the row's text
 * and its two buttons, tags the text view with itself, and renders. renderRow sets whether pause
 * and reset are enabled, the play or pause icon, and the digits text and colour, but only while
 * this renderer owns the row. Taps start TimerHostService with the click, pause or reset intent.
 */
package net.o172.timerwidget.exo.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renberio.libandroid.TmlLoggingObject;
import com.renberio.mvc.Observer;

import net.o172.timerwidget.R;
import net.o172.timerwidget.domain.model.timer.presentation.ControlPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.DigitsPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.TimerPresentationModel;

public class TimerListItemRenderer extends TmlLoggingObject implements Observer<TimerPresentationModel>, View.OnClickListener {

  private TextView mViewDigits;
  private ImageButton mPauseButton;
  private ImageButton mResetButton;
  private ControlPresentationModel mControlPresModel;
  private DigitsPresentationModel mDigitsPresModel;
  private Intent mClickIntent;
  private Intent mPauseIntent;
  private Intent mResetIntent;

  /**
   * Construct AND start listening
   * @param digitsPresModel
   * @param clickIntent
   */
  public TimerListItemRenderer(ControlPresentationModel controlPresModel, DigitsPresentationModel digitsPresModel,
                               Intent clickIntent, Intent pauseIntent, Intent resetIntent) {
    super();
    mControlPresModel = controlPresModel;
    mControlPresModel.addObserver(this);
    mDigitsPresModel = digitsPresModel;
    mDigitsPresModel.addObserver(this);
    mClickIntent = clickIntent;
    mPauseIntent = pauseIntent;
    mResetIntent = resetIntent;
  }

  @Override
  public void onObservableChanged(TimerPresentationModel model, int notification) {
    // Ignores notifications from any model other than these two.
    if(model == mDigitsPresModel || model == mControlPresModel) {
      renderRow();
    }
  }

  public void stopObservingTimer() {
    mControlPresModel.removeObserver(this);
    mDigitsPresModel.removeObserver(this);
    mViewDigits = null; // unref the Views to unleak memory
    // TODO: null mPauseButton and mResetButton too
  }

  public void attachToRowView(View rowView) {
    mViewDigits = rowView.findViewById(R.id.time_text);
    mViewDigits.setTag(this); // the row's owner: the list may hand this row on to another renderer
    mResetButton = rowView.findViewById(R.id.resetButton);
    mPauseButton = rowView.findViewById(R.id.pauseButton);

    // This renderer is the single listener for all three views; onClick tells them apart by
    // identity.
    mViewDigits.setOnClickListener(this);
    mPauseButton.setOnClickListener(this);
    mResetButton.setOnClickListener(this);
    // Draws at once, so a newly bound or recycled row shows this timer's state.
    renderRow();
  }

  private void renderRow() {
    // A row handed on to another renderer is drawn by that renderer alone.
    if(mViewDigits != null && mViewDigits.getTag() != this) {
      return;
    }
    // The buttons stay null until a row is attached, so a render before then changes no button.
    if(mPauseButton != null) {
      mPauseButton.setEnabled(mControlPresModel.isPauseEnabled());
      // When isPausePlay holds, the button shows the play icon; otherwise it shows the pause icon.
      mPauseButton.setImageResource(mControlPresModel.isPausePlay() ? R.drawable.play_button : R.drawable.pause_button);
    }

    if(mResetButton != null) {
      mResetButton.setEnabled(mControlPresModel.isResetEnabled());
    }

    if(mViewDigits != null) {
      mViewDigits.setText(mDigitsPresModel.getDisplayString());
      mViewDigits.setTextColor(mDigitsPresModel.getColour());
    }
  }

  @Override public void onClick(View v) {
    // Each view maps to one intent, and the service resolves the timer from that intent's id
    // extra.
    if (v == mViewDigits) {
      v.getContext().startService(mClickIntent);
    }

    if (v == mPauseButton) {
      v.getContext().startService(mPauseIntent);
    }

    if (v == mResetButton) {
      v.getContext().startService(mResetIntent);
    }
  }
}
