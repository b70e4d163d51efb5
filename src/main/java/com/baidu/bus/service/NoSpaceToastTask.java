/*
 * Runnable that DownloadTask posts to the service handler when free space is below the record's
 * size, showing a short no-space toast.
 */
package com.baidu.bus.service;

import android.widget.Toast;

import com.baidu.bus.R;

final class NoSpaceToastTask implements Runnable {
    final DownloadTask task;

    NoSpaceToastTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(
                task.service.getApplicationContext(),
                R.string.no_space_on_sdcard, Toast.LENGTH_SHORT).show();
    }
}
