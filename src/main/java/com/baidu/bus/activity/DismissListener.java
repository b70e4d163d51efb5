/*
 * Called when the dialog is dismissed: tells MainActivity the upgrade failed, then exits the app
 * if its update info marks the update as forced.
 */
package com.baidu.bus.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

    final MainActivity activity;

    DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.onUpgradeFailed();
        if (activity.updateInfo != null && activity.updateInfo.isForceUpdate()) {
            activity.exitApp();
        }
    }

}
