/*
 * Confirm handler that turns the arrival alarm off, resets the activity's alarm mark, disables the
 * alarm view and clears the widget alarm before closing the dialog. Unlike the other dialog
 * listeners, it keeps the saved transfer plan.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

final class ClearDataClickListener implements android.view.View.OnClickListener {

    ClearDataClickListener(MoreActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        App.setAlarmOn(false);
        MoreActivity.resetAlarmMark(activity);
        activity.alarmView.setEnabled(false);
        BusAppWidget.updateAlarm(activity, "", false);
        dialog.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog dialog;
}
