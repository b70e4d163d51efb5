/*
 * Creates a new DefaultHttpClient on each call, with a 30-second connection timeout, a 30000-byte
 * socket buffer and the browser compatibility cookie policy.
 */
package com.baidu.bus.net;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientFactory {

	/**
	 * 创建一个新的HttpClient
	 * 
	 * @return HttpClient
	 */
	public static DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSocketBufferSize(params, 30000);

		// "compatibility" is the name of the library's browser compatibility cookie policy.
		HttpClientParams.setCookiePolicy(params, "compatibility");

		return new DefaultHttpClient(params);
	}
}
