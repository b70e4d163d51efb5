package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class ClearDataClickListener implements android.view.View.OnClickListener {

    ClearDataClickListener(MoreActivity moreactivity, CustomDialog customdialog) {
        activity = moreactivity;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        App.setAlarmOn(false);
        MoreActivity.resetAlarmMark(activity);
        activity.alarmView.setEnabled(false);
        BusAppWidget.updateAlarm(activity, "", false);
        callback.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog callback;
}
