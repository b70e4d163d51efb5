package com.baidu.http.async;

/**
 * 请求句柄接口
 */
public interface RequestHandle {}
