/*
 * Handles the cancel button of the resume-download dialog: it shows the main activity's offline
 * data dialog, then dismisses this one.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

/**
 * 继续上次未完成下载，对话框上取消按钮对应的listener
 *
 */
final class ContinueDownloadCancelListener implements View.OnClickListener {
    final ContinueDownloadCheckTask task;
    private final CustomDialog dialog;

    ContinueDownloadCancelListener(
            final ContinueDownloadCheckTask continueDownloadCheckTask,
            final CustomDialog dialog) {
        this.task = continueDownloadCheckTask;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
                    // Unlike the confirm path, this neither starts the data task nor clears the
                    // download record held by the activity.
                    task.mainActivity.showOfflineDataDialog();
                    dialog.dismiss();
                }
}
