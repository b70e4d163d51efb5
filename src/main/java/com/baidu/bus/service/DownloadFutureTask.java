/*
 * Wraps a download Runnable in a FutureTask that yields null and keeps its service and a version
 * number. Its cancel also stops a running DownloadTask by setting its cancelled flag and aborting
 * its HTTP request.
 */
package com.baidu.bus.service;

import java.util.concurrent.FutureTask;

final class DownloadFutureTask extends FutureTask<Object> {

    final UpdateService service;

    private Runnable task;
    public long version;

    public DownloadFutureTask(UpdateService service, Runnable task, long version) {
        super(task, null);
        this.service = service;
        this.task = task;
        this.version = version;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean ret = super.cancel(mayInterruptIfRunning);

        if (task instanceof DownloadTask) {
            DownloadTask downloadTask = (DownloadTask) task;

            // stop a running download by aborting its request
            downloadTask.cancelled = true;
            // httpGet stays null until DownloadTask.run creates the request, so cancelling before
            // then only sets the flag.
            if (downloadTask.httpGet != null && !downloadTask.httpGet.isAborted()) {
                downloadTask.httpGet.abort();
            }
        }

        return ret;
    }
}
