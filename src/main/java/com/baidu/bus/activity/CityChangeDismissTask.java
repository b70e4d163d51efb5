/*
 * Dismisses the activity's popup window when it exists and the activity is not finishing, then
 * clears it through clearPopup.
 */
package com.baidu.bus.activity;

final class CityChangeDismissTask implements Runnable {

    CityChangeDismissTask(CityChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.popupWindow != null && !activity.isFinishing()) {
            activity.popupWindow.dismiss();
            CityChangeActivity.clearPopup(activity);
        }
    }

    final CityChangeActivity activity;
}
