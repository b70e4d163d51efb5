/*
 * Binds one Request to the manager and runs it. start spawns an ExecutionThread, which calls
 * execute to build a fresh DefaultHttpClient from the config and send the request. The client is
 * kept in a field so the thread's cancel can shut down its connections. execute picks an HTTP
 * proxy from the active network's access point name and falls back to the system default proxy for
 * names it does not recognise.
 */
package com.baidu.http.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class RequestTask {

	Request request = null;
	HttpManager manager = null;
	EventDispatcher dispatcher = null;
	ExecutionThread thread = null;
	AbstractHttpClient httpClient = null;

	public RequestTask(HttpManager manager, Request request) {
		if (manager == null || request == null)
			throw new IllegalArgumentException("params cannot be null");
		this.request = request;
		this.manager = manager;
		dispatcher = new EventDispatcher(this, this.request);
	}

	/**
	 * Does nothing before start, because no thread exists yet.
	 */
	public final void cancel() {
		if (thread != null) {
			thread.cancel(true);
		}
	}

	public final Request getRequest() {
		return request;
	}

	/**
	 * Each call creates and starts a new thread. Returns false only for a null request.
	 */
	public final boolean start() {
		if (request == null)
			return false;
		thread = new ExecutionThread(this);
		thread.start();
		return true;
	}

	protected final HttpResponse execute() throws IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, manager.getConfig().getHttpVersion());
		HttpProtocolParams.setContentCharset(httpParams, manager.getConfig().getCharset());
		HttpProtocolParams.setUseExpectContinue(httpParams, manager.getConfig().isExpectContinue());
		HttpConnectionParams.setConnectionTimeout(httpParams, manager.getConfig().getConnectTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, manager.getConfig().getSocketTimeout());

		ConnectivityManager connectivityManager = (ConnectivityManager) manager
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// cmwap/uniwap/3gwap/ctwap/cmnet/uninet/ctnet/3gnet
		if (activeNetInfo != null && activeNetInfo.getExtraInfo() != null) {
			String netMode = activeNetInfo.getExtraInfo().toLowerCase();
			if (null != netMode) {
				// The matching is done on the lower-cased value by prefix, so a name reported in
				// upper case, or with a suffix after the prefix, still selects this branch with
				// port 80.
				if (netMode.startsWith("cmwap") || netMode.startsWith("uniwap")
						|| netMode.startsWith("3gwap")) {
					// cmwap/uniwap/3gwap接入点使用代理10.0.0.172
					HttpHost proxy = new HttpHost("10.0.0.172", 80);
					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);
				} else if (netMode.startsWith("ctwap")) {
					// 电信ctwap接入点设置(中国电信使用CTWAP代理)
					HttpHost proxy = new HttpHost("10.0.0.200", 80);
					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);
				}else if (netMode.startsWith("cmnet") || netMode.startsWith("uninet")
						|| netMode.startsWith("ctnet")|| netMode.startsWith("3gnet")) {
				} else {
					// 其他接入点：按系统默认代理设置
					String proxyStr = android.net.Proxy.getDefaultHost();
					int proxyPort = android.net.Proxy.getDefaultPort();
					if (proxyStr != null && proxyStr.length() > 0) {
						// The system proxy is applied only when its trimmed host equals one of the
						// two hosts named here; any other system proxy is ignored. The first case
						// keeps the system port, and the second forces port 80.
						if("10.0.0.172".equals(proxyStr.trim())){
							// 设定代理
							HttpHost proxy = new HttpHost("10.0.0.172", proxyPort);
							httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
									proxy);
						}else if ("10.0.0.200".equals(proxyStr.trim())) {
							// 电信ctwap代理
							HttpHost proxy = new HttpHost("10.0.0.200", 80);
							httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
									proxy);
						}
					}
				}
			}
		}
		
		// A new client is created on every execute. Storing it before the blocking call lets a
		// concurrent cancel reach its connection manager while the call is still in progress.
		httpClient = new DefaultHttpClient(httpParams);
		// Any exception, including one thrown by createHttpRequest, propagates to ExecutionThread,
		// which dispatches it as an error unless the task was cancelled.
		return httpClient.execute(request.createHttpRequest());
	}
}
