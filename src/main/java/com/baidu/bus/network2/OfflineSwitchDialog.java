/*
 * Builds and shows the prompt that asks whether to switch to offline data, wiring the left button
 * to OfflineConfirmListener and the right button to OfflineCancelListener. Both listeners receive
 * this object and the dialog, so they can dismiss it, and on confirm the loader can reach the
 * activity. OfflineMode.checkDataSource creates it when an online query cannot run.
 */
package com.baidu.bus.network2;

import android.app.Activity;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;

public final class OfflineSwitchDialog {
    /**
     * Package-private so that OfflineConfirmListener can start the offline load for this activity.
     */
    Activity activity;

    public OfflineSwitchDialog(final Activity activity) {
        this.activity = activity;
    }

    /**
     * 问询是否切换至离线的对话框
     */
    public final void show() {
        // With a null activity nothing is shown.
        if (activity != null) {
            final CustomDialog confirmDialog = new CustomDialog(
                this.activity,
                App.getContext().getString(R.string.search_transfer_change_to_offline_title),
                App.getContext().getString(R.string.search_transfer_change_to_offline_desc),
                -1, App.getContext().getString(R.string.confirm),
                App.getContext().getString(R.string.cancel));
            confirmDialog.setLeftClickListener(new OfflineConfirmListener(this, confirmDialog));
            confirmDialog.setRightClickListener(new OfflineCancelListener(this, confirmDialog));
            confirmDialog.show();
        }
    }
}
