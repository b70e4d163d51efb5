/*
 * Handles the cancel button of the update-available dialog by recording when the user declined,
 * then closing the dialog.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;

/**
 * 检测到有最新数据更新
 *
 */
class DataUpdateCancelListener implements View.OnClickListener {
    final DataUpdateCheckTask task;
    private final CustomDialog dialog;

    DataUpdateCancelListener(final DataUpdateCheckTask dataUpdateCheckTask,final CustomDialog dialog) {
        this.task = dataUpdateCheckTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
                // 不更新数据，修改时间
                App.getDataManager().setLastRefuseDataUpdateTime(
                        System.currentTimeMillis());
                // DataUpdateCheckTask shows no dialog until 24 hours after the time just stored.
                dialog.dismiss();
            }
}
