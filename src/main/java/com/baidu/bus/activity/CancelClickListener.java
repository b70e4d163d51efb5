package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class CancelClickListener implements android.view.View.OnClickListener {

    CancelClickListener(MoreActivity moreactivity, CustomDialog customdialog) {
        activity = moreactivity;
        callback = customdialog;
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
        callback.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog callback;
}
