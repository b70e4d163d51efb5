/*
 * Runnable that DownloadTask posts to the service handler. It shows a long toast built from the
 * download-succeeded format string and the data manager's last city name.
 */
package com.baidu.bus.service;

import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.util.AppUtils;

final class DownloadSucceededToastTask implements Runnable {
    final DownloadTask task;

    DownloadSucceededToastTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        String msg = String.format(task.service.getResources().getString(
                R.string.offlinedata_download_succeed),
                App.getDataManager().getLastCityName());
        AppUtils.showToast(task.service.getApplicationContext(), msg, Toast.LENGTH_LONG);
    }
}
