/*
 * Bundles the callback, the failed request and the exception, so a failure can travel through a
 * Handler Message to deliverError.
 */
package com.baidu.bus.net.listener;

import com.baidu.http.async.Request;

/**
 * 类描述：回调失败的信息类
 */
final class FailureInfo {

    final ModelCallback callback;
    Request request;
    Exception exception;

    public FailureInfo(ModelCallback callback, Request request,
            Exception exception) {
        this.callback = callback;
        this.request = request;
        this.exception = exception;
    }
}
