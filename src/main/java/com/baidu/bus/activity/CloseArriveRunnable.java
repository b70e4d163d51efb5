/*
 * Runnable that finishes the activity reached through the given ShowArriveClickListener.
 */
package com.baidu.bus.activity;

final class CloseArriveRunnable implements Runnable {
  final ShowArriveClickListener listener;

  CloseArriveRunnable(ShowArriveClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.activity.finish();
  }
}
