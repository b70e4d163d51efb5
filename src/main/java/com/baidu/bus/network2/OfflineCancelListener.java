/*
 * Handles the cancel button of the switch-to-offline dialog. It closes the dialog and stores the
 * value of AppUtils.getCurrentDate() as the last cancel date. OfflineMode.checkDataSource skips
 * the prompt while that stored value equals the current one.
 */
package com.baidu.bus.network2;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.util.AppUtils;

final class OfflineCancelListener implements View.OnClickListener {

    final OfflineSwitchDialog dialog;
    private final CustomDialog confirmDialog;

    OfflineCancelListener(OfflineSwitchDialog dialog, CustomDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        this.confirmDialog.dismiss();
        String currentTime = AppUtils.getCurrentDate();
        App.getDataManager().setLastCancelChangeToOffline(currentTime);
    }
}
