/*
 * Later button of the same update dialog. A forced update cannot be put off, so this button ends
 * the app; an optional update only closes the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

final class MoreUpgradeLaterListener implements android.view.View.OnClickListener {

    MoreUpgradeLaterListener(MoreActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // updateInfo must be non-null. A force-required update exits the app; otherwise the dialog
        // just closes.
        if (activity.updateInfo.isForceRequired())
            activity.exitApp();
        // The dialog is closed after the forced-update check on both paths, in the same order as
        // MoreUpgradeConfirmListener.
        dialog.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog dialog;
}
