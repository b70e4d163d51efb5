/*
 * Runnable that DownloadTask posts to the service handler when external storage is not mounted,
 * showing a short toast asking the user to check it.
 */
package com.baidu.bus.service;

import android.widget.Toast;

import com.baidu.bus.R;

final class SdcardMissingToastTask implements Runnable {
    final DownloadTask task;

    SdcardMissingToastTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(
                task.service.getApplicationContext(),
                R.string.please_check_sdcard, Toast.LENGTH_SHORT)
                .show();
    }
}
