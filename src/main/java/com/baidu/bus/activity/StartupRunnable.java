/*
 * Runnable that calls openMainActivity on the given StartupActivity.
 */
package com.baidu.bus.activity;

final class StartupRunnable implements Runnable {
  final StartupActivity activity;

  StartupRunnable(StartupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.openMainActivity();
    return;
  }
}
