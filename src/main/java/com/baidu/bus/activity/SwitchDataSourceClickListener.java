package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.network.NetworkStatus;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.widget.BusAppWidget;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class SwitchDataSourceClickListener implements android.view.View.OnClickListener {

    SwitchDataSourceClickListener(MoreActivity moreactivity, CustomDialog customdialog) {
        activity = moreactivity;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        // The saved transfer plan, start and end are cleared before the data source changes.
        TransferActivity.setSelectedPlan(null);
        TransferActivity.setSavedStart(null);
        TransferActivity.setSavedEnd(null);
        App.setAlarmOn(false);
        BusAppWidget.updateAlarm(activity, "", false);
        activity.refreshAlarmView();
        // Offline with no network, switching would leave no data source at all, so the user is
        // asked first. Otherwise the switch starts at once.
        if (OfflineMode.isOffline() && !NetworkStatus.isNetworkAvailable())
            activity.showChangeDatasourceDialog();
        else
            activity.switchDataSource();
        callback.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog callback;
}
