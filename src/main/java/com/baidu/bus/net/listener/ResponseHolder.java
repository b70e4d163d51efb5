/*
 * Carries a parsed model or a raw response, together with its request, through Message.obj to
 * CallbackHandler.
 */
package com.baidu.bus.net.listener;

import com.baidu.bus.model.BaseModel;
import com.baidu.http.async.Request;

import org.apache.http.HttpResponse;

/**
 * 类描述：特定Model持有，用于handle message
 */
public final class ResponseHolder {

    public BaseModel model;
    public Request request;
    public HttpResponse response;
}
