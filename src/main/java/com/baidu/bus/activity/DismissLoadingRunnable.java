/*
 * Closes the main activity's loading popup when run on the UI thread, skipping the dismiss if the
 * activity is finishing.
 */
package com.baidu.bus.activity;

/**
 * Runnable for dismiss loading
 */
final class DismissLoadingRunnable implements Runnable {
    /**
     * Load data task
     */
    final LoadDataTask task;

    DismissLoadingRunnable(final LoadDataTask loadDataTask) {
        this.task = loadDataTask;
    }
    @Override
    public final void run() {
        if (task.mainActivity.popupWindow != null
                && !task.mainActivity.isFinishing()) {
            task.mainActivity.popupWindow.dismiss();
        }
        // Cleared in every case so later null checks see no popup.
        task.mainActivity.popupWindow = null;
    }
}
