/*
 * Runnable that clears StationDetailActivity's loading popup. Unlike StationPopupDismissRunnable
 * it does not check isFinishing, so it also acts during teardown.
 */
package com.baidu.bus.activity;

/**
 * Hides the loading popup when the activity is destroyed, then forgets it.
 */
final class StationDismissTask implements Runnable {
    final StationDetailActivity activity;

    StationDismissTask(StationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
            StationDetailActivity.clearPopup(activity);
        }
    }
}
