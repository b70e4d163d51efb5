/*
 * Confirm handler of the dialog for a city that already has data. It starts downloading the task's
 * pendingRecord unless UpdateService reports that city as downloading, then closes the dialog.
 * cityId is parsed with Integer.parseInt, so it must be numeric.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.service.UpdateService;

final class UpdateConfirmClickListener implements android.view.View.OnClickListener {

    UpdateConfirmClickListener(CheckDataUpdateTask task, CustomDialog dialog) {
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
