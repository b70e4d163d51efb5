/*
 * Base class for one HTTP call. A subclass builds the HttpUriRequest, while this class keeps the
 * listeners, the flag for reading the body and the read buffer size. Body reading is off by
 * default, and the buffer holds 4096 bytes.
 */
package com.baidu.http.async;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * http请求类
 */
public abstract class Request {

	protected int bufferSize;
	protected List listeners;
	protected boolean readBody;

	public Request() {
		readBody = false;
		bufferSize = 4096;
		// Copied on write, so a listener may remove itself while the list is being walked.
		listeners = new CopyOnWriteArrayList();
	}

	public abstract HttpUriRequest createHttpRequest();

	/**
	 * Rejects null and any listener already present, so each listener is registered at most once.
	 * Returns true only when the list grew.
	 */
	public final synchronized boolean addListener(RequestListener listener) {
		if (listener == null)
			return false;
		if (listeners.contains(listener))
			return false;
		else
			return listeners.add(listener);
	}

	public final List getListeners() {
		return listeners;
	}

	public final synchronized boolean removeListener(RequestListener listener) {
		return listeners.remove(listener);
	}

	public final boolean shouldReadBody() {
		return readBody;
	}

	public final int getBufferSize() {
		return bufferSize;
	}
}
