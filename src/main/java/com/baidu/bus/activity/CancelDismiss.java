/*
 * Dismisses the data-load task's loading popup unless the activity is finishing, then clears the
 * field so later runs do nothing.
 */
package com.baidu.bus.activity;

final class CancelDismiss implements Runnable {
    final ErrorDataLoadTask task;

    CancelDismiss(final ErrorDataLoadTask errorDataLoadTask) {
        this.task = errorDataLoadTask;
    }

    @Override
    public final void run() {
        if (task.popup != null && !task.activity.isFinishing()) {
            task.popup.dismiss();
        }
        task.popup = null;
    }
}
