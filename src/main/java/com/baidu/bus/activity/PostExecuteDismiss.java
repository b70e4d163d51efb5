/*
 * Dismisses the data-load task's loading popup once the task finishes, unless the activity is
 * finishing, then clears the field for later runs.
 */
package com.baidu.bus.activity;

final class PostExecuteDismiss implements Runnable {
    final ErrorDataLoadTask task;

    PostExecuteDismiss(final ErrorDataLoadTask errorDataLoadTask) {
        this.task = errorDataLoadTask;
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
