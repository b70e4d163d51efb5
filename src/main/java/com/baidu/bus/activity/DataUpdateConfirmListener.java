/*
 * Handles the confirm button of the update-available dialog: it logs statistics event 116, starts
 * downloading the record the check task prepared, and closes the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;

class DataUpdateConfirmListener implements View.OnClickListener {
    final DataUpdateCheckTask task;
    private final CustomDialog dialog;

    DataUpdateConfirmListener(final DataUpdateCheckTask dataUpdateCheckTask,final CustomDialog dialog) {
        this.task = dataUpdateCheckTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // pendingRecord is filled whenever this dialog exists, because the check returns 1 only
        // after setting it.
        com.baidu.mobstat.StatService.onEvent(task.mainActivity, "116",
                task.mainActivity.getResources().getString(R.string.log_116));
                // 开始更新数据
                MainActivity.startDownloadTask(task.mainActivity, task.pendingRecord);
                dialog.dismiss();
            }
}
