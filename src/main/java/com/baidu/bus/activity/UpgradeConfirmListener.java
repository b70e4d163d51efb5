/*
 * Handles the positive button of the update dialog by reading the shared MainActivity.updateInfo
 * to choose between exiting the app and going on with startup.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

/**
 * Update-dialog button: opens the update url, then exits on a forced update or starts location,
 * and finally dismisses the dialog.
 */
final class UpgradeConfirmListener implements View.OnClickListener {

    final MainActivity activity;

    private final String url;
    private final CustomDialog dialog;

    UpgradeConfirmListener(MainActivity activity, String url,
                           CustomDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The url is opened on every click, before the force-update check decides what comes next.
        MainActivity.openUrl(activity, url);

        // A forced update leaves no way to continue, so the app exits.
        if (activity.updateInfo.isForceUpdate()) {
            activity.exitApp();
        } else {
            activity.startLocation();
        }
        // Dismissal comes last, after exitApp or startLocation has returned.
        dialog.dismiss();
    }

}
