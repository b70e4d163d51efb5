/*
 * Dismisses the submit task's loading popup after a cancel unless the activity is finishing, then
 * clears the field so repeat runs do nothing.
 */
package com.baidu.bus.activity;

final class ErrorSubmitCancelDismiss implements Runnable {
    final ErrorSubmitTask task;

    ErrorSubmitCancelDismiss(final ErrorSubmitTask errorSubmitTask) {
        this.task = errorSubmitTask;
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
