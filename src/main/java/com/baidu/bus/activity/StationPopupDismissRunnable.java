/*
 * The isFinishing check leaves a finishing activity's popup alone. clearPopup drops the reference,
 * so a later run finds null and does nothing.
 */
package com.baidu.bus.activity;

/**
 * Hides the loading popup unless the activity is finishing, then forgets it.
 */
final class StationPopupDismissRunnable implements Runnable {
    final StationDetailActivity activity;

    StationPopupDismissRunnable(StationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.popupWindow != null && !activity.isFinishing()) {
            activity.popupWindow.dismiss();
            StationDetailActivity.clearPopup(activity);
        }
    }
}
