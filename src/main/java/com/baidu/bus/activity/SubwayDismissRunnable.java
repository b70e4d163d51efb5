/*
 * After the popup is dismissed, clearPopup drops the reference, so a second run finds null and
 * returns without touching the popup again.
 */
package com.baidu.bus.activity;

/**
 * Hides the loading popup of the subway page and forgets it; does nothing if the popup is null or
 * the activity is finishing.
 */
final class SubwayDismissRunnable implements Runnable {
    final SubwayWebActivity activity;

    SubwayDismissRunnable(SubwayWebActivity subwayWebActivity) {
        activity = subwayWebActivity;
    }

    @Override
    public final void run() {
        if (activity.popupWindow != null && !activity.isFinishing()) {
            activity.popupWindow.dismiss();
            SubwayWebActivity.clearPopup(activity);
        }
    }
}
