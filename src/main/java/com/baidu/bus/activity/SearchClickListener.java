package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

/**
 * Update-dialog button: passes the transfer id to the activity, then exits on a forced update or
 * starts location, and finally dismisses the dialog.
 */
final class SearchClickListener implements View.OnClickListener {

    final MainActivity activity;

    private final String transferId;
    private final CustomDialog callback;

    SearchClickListener(MainActivity activity, String transferId,
                        CustomDialog dialog) {
        this.activity = activity;
        this.transferId = transferId;
        this.callback = dialog;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.openUrl(activity, transferId);

        // A forced update leaves no way to continue, so the app exits.
        if (activity.updateInfo.isForceUpdate()) {
            activity.exitApp();
        } else {
            activity.startLocation();
        }
        callback.dismiss();
    }

}
