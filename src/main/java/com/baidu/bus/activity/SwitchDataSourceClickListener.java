/*
 * Confirm handler for changing the data source. It first clears the saved transfer plan and the
 * alarm and refreshes the widget and alarm row, then picks the next step and closes the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.network.NetworkStatus;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.widget.BusAppWidget;

final class SwitchDataSourceClickListener implements android.view.View.OnClickListener {

    SwitchDataSourceClickListener(MoreActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        TransferActivity.setSelectedPlan(null);
        TransferActivity.setSavedStart(null);
        TransferActivity.setSavedEnd(null);
        App.setAlarmOn(false);
        BusAppWidget.updateAlarm(activity, "", false);
        activity.refreshAlarmView();
        // Offline with no network shows the change-datasource dialog; in every other case the
        // switch starts at once.
        if (OfflineMode.isOffline() && !NetworkStatus.isNetworkAvailable())
            activity.showChangeDatasourceDialog();
        else
            activity.switchDataSource();
        dialog.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog dialog;
}
