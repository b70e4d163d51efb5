/*
 * Handles the confirm button of the first-download dialog: it logs statistics event 115, starts
 * downloading the record DataUpdateCheckTask prepared, and closes the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;

class NoDataUpdateConfirmListener implements View.OnClickListener {
    final DataUpdateCheckTask task;
    private final CustomDialog dialog;

    NoDataUpdateConfirmListener(
            final DataUpdateCheckTask task,final CustomDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Event 115 marks a first download, while the update dialog's confirm logs 116.
        com.baidu.mobstat.StatService.onEvent(task.mainActivity, "115",
                task.mainActivity.getResources().getString(R.string.log_115));
                // 开始下载数据
                MainActivity.startDownloadTask(task.mainActivity, task.pendingRecord);
                dialog.dismiss();
            }
}
