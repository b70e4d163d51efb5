/*
 * Upgrade button of MoreActivity's update dialog. It opens the given url through
 * MoreActivity.openUrl, exits the app when the update is forced, then closes the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

final class MoreUpgradeConfirmListener implements android.view.View.OnClickListener {

    /**
     * url is the download address offered by the dialog and is passed unchanged to openUrl.
     */
    MoreUpgradeConfirmListener(MoreActivity activity, String url, CustomDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MoreActivity.openUrl(activity, url);
        // updateInfo must be non-null here. When the update is force-required, the app exits after
        // the download page is opened.
        if (activity.updateInfo.isForceRequired())
            activity.exitApp();
        dialog.dismiss();
    }

    final MoreActivity activity;
    private final String url;
    private final CustomDialog dialog;
}
