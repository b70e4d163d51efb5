/*
 * Confirm handler that clears the saved transfer plan, start and end, turns the alarm off and
 * refreshes the widget and alarm row. It then starts the activity's data task and closes the
 * dialog, so the old plan and alarm do not outlast the data refresh.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

final class ClearDataAndRefreshClickListener implements android.view.View.OnClickListener {

    ClearDataAndRefreshClickListener(MoreActivity activity, CustomDialog dialog) {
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
        activity.startDataTask();
        dialog.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog dialog;
}
