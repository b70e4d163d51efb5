package com.baidu.bus.activity;

final class ResponseSubmitPostExecuteDismiss implements Runnable {
    final ResponseSubmitTask task;

    ResponseSubmitPostExecuteDismiss(final ResponseSubmitTask responseSubmitTask) {
        this.task = responseSubmitTask;
    }

    @Override
    public final void run() {
        // Dismisses only while the activity isn't finishing. popup is cleared anyway so reruns do
        // nothing.
        if (task.popup != null && !task.activity.isFinishing()) {
            task.popup.dismiss();
        }
        task.popup = null;
    }
}
