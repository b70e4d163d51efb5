/*
 * Handles the confirm button of the switch-to-online dialog built in OfflineMode.promptGoOnline.
 * It logs event 143, closes the dialog and calls OfflineMode.refreshForOnline with the holder's
 * activity, which closes the offline database and refreshes that screen.
 */
package com.baidu.bus.network2;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.mobstat.StatService;

final class OnlineConfirmListener implements View.OnClickListener {

    final OnlineSwitchPrompt holder;
    private final CustomDialog confirmDialog;

    OnlineConfirmListener(OnlineSwitchPrompt holder, CustomDialog confirmDialog) {
        this.holder = holder;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        StatService.onEvent(App.getContext(), "143", App.getContext().getResources().getString(R.string.log_143));
        this.confirmDialog.dismiss();
        OfflineMode.refreshForOnline(this.holder.activity);
    }
}
