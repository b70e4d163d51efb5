/*
 * Holds the Android context, a default RequestConfig and the RequestQueue. The config is created
 * before the queue because the queue's constructor registers itself with that config.
 */
package com.baidu.http.async;

import android.content.Context;

/**
 * HTTP请求管理类
 */
public final class HttpManager {

	protected Context context = null;
	protected RequestQueue requestQueue = null;
	protected RequestConfig config = null;

	public HttpManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		} else {
			this.context = context;
			config = new RequestConfig();
			requestQueue = new RequestQueue(this);
		}
	}

	public final RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public final RequestConfig getConfig() {
		return config;
	}

	public final Context getContext() {
		return context;
	}

}
