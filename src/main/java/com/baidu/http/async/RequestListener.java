package com.baidu.http.async;

import org.apache.http.HttpResponse;

/**
 * 请求监听接口
 */
public interface RequestListener {

	/**
	 * 请求取消时调用
	 * 
	 * @param request
	 */
	public abstract void onCancelled(Request request);

	/**
	 * 请求发生错误时调用
	 * 
	 * @param request
	 * @param exception
	 */
	public abstract void onError(Request request, Exception exception);

	/**
	 * 请求成功时调用
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void onSuccess(Request request, HttpResponse response);

	/**
	 * 请求超时时调用
	 * 
	 * @param request
	 */
	public abstract void onTimeout(Request request);
}
