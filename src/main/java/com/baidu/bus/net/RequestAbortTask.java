/*
 * Timer task that aborts a monitored HTTP request once it has been idle past the timeout. It
 * sleeps for the timeout, keeps sleeping while the last activity time plus the timeout has not
 * passed, then aborts the request unless it is already aborted. The waiting happens inside run, so
 * it holds the timer thread for at least 30 seconds.
 */
package com.baidu.bus.net;

import com.baidu.bus.util.Logger;

import java.util.TimerTask;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTP请求中断定时任务。
 */
public final class RequestAbortTask extends TimerTask {

    private HttpRequestBase request; // 目标请求任务
    private long lastActiveTime; // 最后一次操作时间
    private long timeout; // 超时时间，单位毫秒

    /**
     * 构造一个定时取消请求的定时任务 HTTP请求中断定时任务构造
     * 
     * @param request
     *            被监控的请求
     */
    public RequestAbortTask(HttpRequestBase request) {
        this.request = request;
        timeout = 30000;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(timeout);
            // With a timeout of 30000, a check 20000 ms after lastActiveTime sleeps another 30000
            // ms, while a check 30001 ms after falls through to the abort.
            while (System.currentTimeMillis() <= (lastActiveTime + timeout)) {

                Thread.sleep(timeout);
            }
            if (request != null && !request.isAborted()) {
                request.abort();
            }
        } catch (InterruptedException e) {
            // An interruption ends the wait without aborting the request.
            Logger.error("", Logger.stackTraceOf(e));
        }
    }

}
