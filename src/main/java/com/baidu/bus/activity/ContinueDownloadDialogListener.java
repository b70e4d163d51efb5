/*
 * Offers the same resume and decline actions as the two view listeners, but as a single
 * DialogInterface listener that picks the action from the button id.
 */
package com.baidu.bus.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.bus.service.UpdateService;

/**
 * 继续上次未完成下载，对话框上取消按钮及确定按钮的监听器
 *
 */
final class ContinueDownloadDialogListener
        implements
            DialogInterface.OnClickListener {
    final ContinueDownloadCheckTask task;

    ContinueDownloadDialogListener(
            final ContinueDownloadCheckTask continueDownloadCheckTask) {
        this.task = continueDownloadCheckTask;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Positive resumes every unfinished download through UpdateService, drops the activity's
        // held record and starts the data task. Negative shows the offline data dialog, and any
        // other button, such as neutral, does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 恢复原有下载,开始下载任务
            Intent supportIntent = new Intent();
            supportIntent.setClass(task.mainActivity.getApplicationContext(),
                    UpdateService.class);
            supportIntent.putExtra("checkType", "checkAllUnfinishDownload");
            task.mainActivity.startService(supportIntent);
            task.mainActivity.downloadRecord = null;

            task.mainActivity.startDataTask();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            task.mainActivity.showOfflineDataDialog();
        }
    }
}
