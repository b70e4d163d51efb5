/*
 * Confirm handler of the dialog for a city without local data. It starts downloading the task's
 * pendingRecord unless UpdateService reports that city as downloading, then closes the dialog.
 * cityId must be a numeric string for Integer.parseInt.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.service.UpdateService;

final class UpdateDownloadClickListener implements android.view.View.OnClickListener {

    UpdateDownloadClickListener(CheckDataUpdateTask task, CustomDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!UpdateService.isCityDownloading(Integer
				.parseInt(task.pendingRecord.cityId)))
            MoreActivity.startDownloadTask(task.activity, task.pendingRecord);
        dialog.dismiss();
    }

    private final CustomDialog dialog;
    final CheckDataUpdateTask task;
}
