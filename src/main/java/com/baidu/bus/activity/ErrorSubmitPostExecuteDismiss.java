package com.baidu.bus.activity;

final class ErrorSubmitPostExecuteDismiss implements Runnable {
    final ErrorSubmitTask task;

    ErrorSubmitPostExecuteDismiss(final ErrorSubmitTask errorSubmitTask) {
        this.task = errorSubmitTask;
    }

    @Override
    public final void run() {
        // Posted before onPostExecute finishes the activity, so it runs before the window goes
        // and dismisses whatever the finishing state. Clearing popup makes a repeat run do nothing.
        if (task.popup != null) {
            task.popup.dismiss();
        }
        task.popup = null;
    }
}
