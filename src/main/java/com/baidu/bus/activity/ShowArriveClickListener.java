/*
 * Dialog button handler that posts a CloseArriveRunnable to finish ShowArriveActivity on the UI
 * thread, then dismisses the CustomDialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

final class ShowArriveClickListener implements View.OnClickListener {
  final ShowArriveActivity activity;
  private final CustomDialog dialog;

  ShowArriveClickListener(ShowArriveActivity activity,
      CustomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // The finish is queued to the UI thread, so the dismiss call below runs within this click.
    activity.runOnUiThread(new CloseArriveRunnable(this));
    this.dialog.dismiss();
  }
}
