/*
 * Handles the postpone button of the update dialog. On a forced update it exits, as the confirm
 * button does. Otherwise it records the offered version through the data manager, refreshes the
 * icon and lets startup go on with location.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;

/**
 * Shares MainActivity.updateInfo with UpgradeConfirmListener, so both buttons see the same
 * force-update flag.
 */
final class UpgradeLaterListener implements View.OnClickListener {

    final MainActivity activity;

    private final CustomDialog dialog;

    UpgradeLaterListener(MainActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A forced update exits the app instead of continuing.
        if (activity.updateInfo.isForceUpdate()) {
            activity.exitApp();
        } else {
            // The state is reset and this version saved before the activity refreshes and location
            // starts.
            App.getDataManager().enableShowAppUpgrade();
            App.getDataManager().setAppUpgradeVersion(activity.updateInfo.version);
            activity.showNewIcon();
            activity.startLocation();
        }
        // The dialog is dismissed on both branches, after the chosen action has run.
        dialog.dismiss();
    }

}
