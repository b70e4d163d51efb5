/*
 * Base for network requests built on Request: it holds a raw parameter map, a name and an untyped
 * payload slot. putParam stores each value after it passes through AppUtils.urlEncode, and
 * registerListener forwards to Request.addListener.
 */
package com.baidu.bus.base;

import com.baidu.http.async.Request;
import com.baidu.http.async.RequestListener;
import com.baidu.bus.util.AppUtils;

import java.util.HashMap;

/**
 * 网络请求基类
 */
public abstract class BaseRequest extends Request{
	
	/**
	 * HashMap类型的参数集合
	 */
	public                       HashMap       params                 = new HashMap();
	/**
	 * 网络请求名称
	 */
	public                       String        name;
	/**
	 * 网络请求数据
	 */
	private Object      payload;
	
	/**
	 * 提取网络请求数据
	 */
	public final Object getPayload() {
        return payload;
    }
	
	/**
	 * 设置网络请求数据
	 */
	public final void setPayload(Object payload) {
        this.payload = payload;
    }
	
	/**
	 * 设置参数集合，值编码后存入
	 * @param key 参数名
	 * @param value 对应的值
	 */
	public final void putParam(String key, String value){
		// Writing to params directly skips this encoding; a repeated key overwrites the earlier
		// value.
		String putValue = AppUtils.urlEncode(value);
        params.put(key, putValue);
    }
	
	/**
	 * 注册监听器
	 * 包入父类Request的addListener函数
	 * @return 父类addListener的返回值
	 */
	public final synchronized boolean registerListener(RequestListener listener){
		// Synchronized on this request, so concurrent registrations run one at a time; the result
		// is whatever addListener reports.
		return super.addListener(listener);
	}
}
