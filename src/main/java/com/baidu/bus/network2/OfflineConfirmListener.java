/*
 * Handles the confirm button of the switch-to-offline dialog. It logs event 142, closes the
 * dialog, and starts OfflineDataLoadTask through OfflineMode.startLoadingOfflineData with the
 * dialog's activity. The task refreshes that activity after a successful load.
 */
package com.baidu.bus.network2;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.mobstat.StatService;

final class OfflineConfirmListener implements View.OnClickListener {

    final OfflineSwitchDialog dialog;
    private final CustomDialog confirmDialog;

    OfflineConfirmListener(OfflineSwitchDialog dialog, CustomDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        StatService.onEvent(App.getContext(), "142", App.getContext().getResources().getString(R.string.log_142));
        this.confirmDialog.dismiss();
        OfflineMode.startLoadingOfflineData(this.dialog.activity);
    }
}
