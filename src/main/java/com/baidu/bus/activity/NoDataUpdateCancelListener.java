/*
 * Handles the cancel button of the first-download dialog, shown when the city has no offline data:
 * it stores the decline time and closes the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;

/**
 * 当前城市无离线数据时"下载"对话框的取消按钮
 *
 */
class NoDataUpdateCancelListener implements View.OnClickListener {
    final DataUpdateCheckTask task;
    private final CustomDialog dialog;

    NoDataUpdateCancelListener(
            final DataUpdateCheckTask task,final CustomDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
                // 不更新数据，修改时间
                App.getDataManager().setLastRefuseDataUpdateTime(
                        System.currentTimeMillis());
                // The stored time is the same one the update dialog uses, so declining here also
                // hides both dialogs for 24 hours.
                dialog.dismiss();
            }
}
