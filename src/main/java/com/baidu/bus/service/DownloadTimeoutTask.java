/*
 * Timer task that aborts an HTTP GET once no progress time has been recorded for 30 seconds. The
 * caller pushes the time forward through setLastTime, and run keeps sleeping in 30-second steps
 * until that time is more than 30 seconds in the past.
 */
package com.baidu.bus.service;

import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;

import com.baidu.bus.util.Logger;

/**
 * 下载响应超时策略。
 */
final class DownloadTimeoutTask extends TimerTask {
    final UpdateService service;
    private HttpGet request;
    /**
     * This stays 0 until setLastTime is called, so without any update the loop ends after the
     * first sleep.
     */
    private long lastTime;

    /**
     * 构造函数。
     * @param service 更新。
     * @param request httprequest。
     */
    public DownloadTimeoutTask(UpdateService service, HttpGet request) {
        super();
        this.service = service;
        this.request = request;
    }

    /**
     * 最后一次的时间。
     * @param timeMillis 时间
     */
    public final void setLastTime(long timeMillis) {
        lastTime = timeMillis;
    }

    /**
     * 运行。
     */
    @Override
    public final void run() {
        try {
            // Example: lastTime set at t+25s. After waking at t+30s, the time is within t+55s, so
            // it sleeps again. At t+60s the time is past that deadline, so the request is aborted.
            Thread.sleep(30000);
            while (System.currentTimeMillis() <= lastTime + 30000) {
                Thread.sleep(30000);
            }
            // Aborting is skipped when there is no request or it was already aborted.
            if (request != null && !request.isAborted()) {
                request.abort();
            }
            return;
        } catch (InterruptedException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
    }
}
