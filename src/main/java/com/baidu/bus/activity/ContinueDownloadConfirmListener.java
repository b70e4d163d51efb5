/*
 * Handles the confirm button of the resume-download dialog by asking UpdateService to resume all
 * unfinished downloads, then starting the main activity's data task and closing the dialog.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.service.UpdateService;

/**
 * 继续上次未完成下载，对话框上"确定"按钮对应的listener
 *
 */
final class ContinueDownloadConfirmListener implements View.OnClickListener {
    final ContinueDownloadCheckTask task;
    private final CustomDialog dialog;

    ContinueDownloadConfirmListener(
            final ContinueDownloadCheckTask continueDownloadCheckTask,
            final CustomDialog dialog) {
        this.task = continueDownloadCheckTask;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
                    // 恢复原有下载,开始下载任务
                    Intent supportIntent = new Intent();
                    supportIntent.setClass(task.mainActivity.getApplicationContext(),
                            UpdateService.class);
                    // The checkType extra selects what the service does; this value asks for every
                    // unfinished download.
                    supportIntent.putExtra("checkType",
                            "checkAllUnfinishDownload");
                    task.mainActivity.startService(supportIntent);
                    // Cleared so DataUpdateCheckTask skips its comparison against this in-memory
                    // record and reads the stored download record instead.
                    task.mainActivity.downloadRecord = null;

                    task.mainActivity.startDataTask();
                    dialog.dismiss();
                }
            }
