package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.service.UpdateService;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity, CheckDataUpdateTask

final class UpdateConfirmClickListener implements android.view.View.OnClickListener {

    UpdateConfirmClickListener(CheckDataUpdateTask checkdataupdatetask, CustomDialog customdialog) {
        task = checkdataupdatetask;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        // cityId must parse as an int, or this throws NumberFormatException. A city already
        // downloading is not started again.
        if (!UpdateService.isCityDownloading(Integer
				.parseInt(task.pendingRecord.cityId)))
            MoreActivity.startDownloadTask(task.activity, task.pendingRecord);
        callback.dismiss();
    }

    private final CustomDialog callback;
    final CheckDataUpdateTask task;
}
