package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

final class CancelClickListener implements android.view.View.OnClickListener {

    CancelClickListener(MoreActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Cancels the arrival alarm: the saved plan and the alarm flag are cleared, then the
        // widget and the alarm row, and the dialog closes.
        TransferActivity.setSelectedPlan(null);
        TransferActivity.setSavedStart(null);
        TransferActivity.setSavedEnd(null);
        App.setAlarmOn(false);
        BusAppWidget.updateAlarm(activity, "", false);
        activity.refreshAlarmView();
        dialog.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog dialog;
}
