/*
 * Dismisses the task's loading popup unless the activity is finishing, then always clears the
 * task's popup reference; it is posted to the activity's decor view.
 */
package com.baidu.bus.network2;

final class DismissPopupRunnable implements Runnable {
    final OfflineDataLoadTask task;

    DismissPopupRunnable(final OfflineDataLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.loadingPopup != null
            && !this.task.activity.isFinishing()) {
            this.task.loadingPopup.dismiss();
        }
        this.task.loadingPopup = null;
    }
}
