package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class ClearDataAndRefreshClickListener implements android.view.View.OnClickListener {

    ClearDataAndRefreshClickListener(MoreActivity moreactivity, CustomDialog customdialog) {
        activity = moreactivity;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        TransferActivity.setSelectedPlan(null);
        TransferActivity.setSavedStart(null);
        TransferActivity.setSavedEnd(null);
        App.setAlarmOn(false);
        BusAppWidget.updateAlarm(activity, "", false);
        activity.refreshAlarmView();
        activity.clearAlarms();
        callback.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog callback;
}
