/*
 * Click handler that clears TransferActivity's saved plan, start and end, turns the alarm off, and
 * refreshes the widget and transfer alarm display. It then restarts the data task and closes its
 * dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.widget.BusAppWidget;

final class ResetClickListener implements View.OnClickListener {

    final MainActivity activity;

    private final CustomDialog dialog;

    ResetClickListener(MainActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // These are static setters, so the reset applies to all TransferActivity instances.
        TransferActivity.setSelectedPlan(null);
        TransferActivity.setSavedStart(null);
        TransferActivity.setSavedEnd(null);
        App.setAlarmOn(false);

        BusAppWidget.updateAlarm(activity, "", false);
        TransferFragment.refreshAlarm();
        activity.startDataTask();
        dialog.dismiss();
    }

}
