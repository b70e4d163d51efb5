/*
 * Whenever the submit task's loading popup is dismissed, asks the report activity to cancel its
 * submit task.
 */
package com.baidu.bus.activity;

import android.widget.PopupWindow;

final class ErrorSubmitDismissListener implements PopupWindow.OnDismissListener {
    final ErrorSubmitTask task;

    ErrorSubmitDismissListener(final ErrorSubmitTask errorSubmitTask) {
        this.task = errorSubmitTask;
    }

    @Override
    public final void onDismiss() {
        task.activity.cancelSubmitTask();
    }
}
