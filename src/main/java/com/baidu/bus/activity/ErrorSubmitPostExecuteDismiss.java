package com.baidu.bus.activity;

final class ErrorSubmitPostExecuteDismiss implements Runnable {
    final ErrorSubmitTask task;

    ErrorSubmitPostExecuteDismiss(final ErrorSubmitTask errorSubmitTask) {
        this.task = errorSubmitTask;
    }

    @Override
    public final void run() {
        // Skips dismissing while the activity is finishing. Clearing popup makes a repeat run do
        // nothing.
        if (task.popup != null
                && !task.activity.isFinishing()) {
            task.popup.dismiss();
        }
        task.popup = null;
    }
}
