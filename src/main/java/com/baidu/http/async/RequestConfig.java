/*
 * Holds the settings each task reads when it builds its HTTP client: HTTP/1.1, UTF-8 content
 * charset, no Expect-Continue, and connect and socket timeouts of 30000 ms. A maxConcurrent of 0
 * makes the queue start every request at once.
 */
package com.baidu.http.async;

import org.apache.http.HttpVersion;

public final class RequestConfig {

	private HttpVersion httpVersion;
	private String charset;
	private int maxConcurrent;
	private TaskList tasks;
	private boolean expectContinue;
	private int connectTimeout;
	private int socketTimeout;

	public RequestConfig() {
		httpVersion = HttpVersion.HTTP_1_1;
		charset = "UTF-8";
		maxConcurrent = 0;
		expectContinue = false;
		connectTimeout = 30000;
		socketTimeout = 30000;
		tasks = new TaskList(this);
	}

	public final HttpVersion getHttpVersion() {
		return httpVersion;
	}

	/**
	 * Returns false for null or for a handle that is already registered.
	 */
	public final boolean addTask(RequestHandle handle) {
		return tasks.addUnique(handle);
	}

	public final String getCharset() {
		return charset;
	}

	public final boolean isExpectContinue() {
		return expectContinue;
	}

	public final int getConnectTimeout() {
		return connectTimeout;
	}

	public final int getSocketTimeout() {
		return socketTimeout;
	}

	public final int getMaxConcurrent() {
		return maxConcurrent;
	}

}
