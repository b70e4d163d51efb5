/*
 * Whenever the feedback task's loading popup is dismissed, including the dismiss posted after a
 * normal finish, asks ResponseActivity to cancel its submit task.
 */
package com.baidu.bus.activity;

import android.widget.PopupWindow;

final class ResponseSubmitDismissListener implements PopupWindow.OnDismissListener {
    final ResponseSubmitTask task;

    ResponseSubmitDismissListener(final ResponseSubmitTask responseSubmitTask) {
        this.task = responseSubmitTask;
    }

    @Override
    public final void onDismiss() {
        task.activity.cancelSubmitTask();
    }
}
