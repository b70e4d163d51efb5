/*
 * Runnable that shows the short data_error toast with the application context and then finishes
 * ShowArriveActivity.
 */
package com.baidu.bus.activity;

import android.widget.Toast;

import com.baidu.bus.R;

final class DataErrorRunnable implements Runnable {
  final ShowArriveActivity activity;

  DataErrorRunnable(ShowArriveActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Toast.makeText(activity.getApplicationContext(),
        R.string.data_error, Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
