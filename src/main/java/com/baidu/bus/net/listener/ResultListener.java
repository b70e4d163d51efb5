/*
 * Single callback through which ModelCallback delivers each model, error models included, together
 * with its request.
 */
package com.baidu.bus.net.listener;

import com.baidu.bus.model.BaseModel;
import com.baidu.http.async.Request;

/**
 * 类描述：联网回调的接口类
 */
public interface ResultListener {

    public abstract void onResult(BaseModel model, Request request);
}
