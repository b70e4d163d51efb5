package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.service.UpdateService;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity, CheckDataUpdateTask

final class UpdateDownloadClickListener implements android.view.View.OnClickListener {

    UpdateDownloadClickListener(CheckDataUpdateTask checkdataupdatetask, CustomDialog customdialog) {
        task = checkdataupdatetask;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        // Same guard as the confirm path: no second download starts for a city already
        // downloading. cityId must be numeric.
        if (!UpdateService.isCityDownloading(Integer
				.parseInt(task.pendingRecord.cityId)))
            MoreActivity.startDownloadTask(task.activity, task.pendingRecord);
        callback.dismiss();
    }

    private final CustomDialog callback;
    final CheckDataUpdateTask task;
}
