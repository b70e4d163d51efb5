package com.baidu.bus.activity;

final class ResponseSubmitPostExecuteDismiss implements Runnable {
    final ResponseSubmitTask task;

    ResponseSubmitPostExecuteDismiss(final ResponseSubmitTask responseSubmitTask) {
        this.task = responseSubmitTask;
    }

    @Override
    public final void run() {
        // Posted before onPostExecute finishes the activity, so it runs before the window goes
        // and dismisses whatever the finishing state. popup is cleared anyway so reruns do nothing.
        if (task.popup != null) {
            task.popup.dismiss();
        }
        task.popup = null;
    }
}
