/*
 * Runnable whose only work is to finish the given ShowArriveActivity.
 */
package com.baidu.bus.activity;

final class FinishActivityRunnable implements Runnable {
  final ShowArriveActivity activity;

  FinishActivityRunnable(ShowArriveActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.finish();
  }
}
