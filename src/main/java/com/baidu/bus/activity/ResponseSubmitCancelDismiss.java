/*
 * Dismisses the feedback task's loading popup after a cancel unless the activity is finishing,
 * then clears the popup field so a repeat run does nothing.
 */
package com.baidu.bus.activity;

final class ResponseSubmitCancelDismiss implements Runnable {
    final ResponseSubmitTask task;

    ResponseSubmitCancelDismiss(final ResponseSubmitTask responseSubmitTask) {
        this.task = responseSubmitTask;
    }

    @Override
    public final void run() {
        if (task.popup != null
                && !task.activity.isFinishing()) {
            task.popup.dismiss();
        }
        task.popup = null;
    }

}
