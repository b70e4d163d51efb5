/*
 * Runs one request task on its own thread. It dispatches start, arms a timeout timer, executes the
 * HTTP call, optionally drains the body in buffer-sized reads, and then reports error or success
 * through the task's dispatcher. A volatile cancelled flag, set from another thread or by the
 * timeout task, suppresses later callbacks.
 */
package com.baidu.http.async;

import java.io.InputStream;

import org.apache.http.HttpResponse;

final class ExecutionThread extends Thread {

	final RequestTask owner;
	private TimeoutTimer timer;
	private volatile boolean cancelled;

	public ExecutionThread(RequestTask task) {
		cancelled = false;
		owner = task;
	}

	/**
	 * Only the first call acts: it shuts down the client's connections and stops the timer. The
	 * timeout task passes false, so only the timeout event is reported.
	 */
	public final synchronized void cancel(boolean callback) {
		if (cancelled)
			return;
		cancelled = true;
		if (owner.httpClient != null) {
			owner.httpClient.getConnectionManager().shutdown();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (callback) {
			owner.dispatcher.dispatchCancelled();
		}
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final void run() {
		if (!cancelled) {
			owner.dispatcher.dispatchStart();
		}
		timer = new TimeoutTimer(owner, owner.manager.getConfig());
		HttpResponse response = null;
		InputStream stream = null;
		try {
			try {
				response = owner.execute();
			} catch (Exception exception) {
				exception.printStackTrace();
				if (!cancelled) {
					owner.dispatcher.dispatchError(exception);
				}
			}
			// The timer only covers execute, so a long body read is never cut off by it.
			timer.cancel();
			// A failed execute was dispatched above and leaves no response to read.
			if (owner.request.shouldReadBody() && !cancelled && response != null) {
				try {
					owner.request.getBufferSize();
					stream = response.getEntity().getContent();
					byte buffer[] = new byte[owner.request.getBufferSize()];
					while (stream.read(buffer) != -1 && !isCancelled())
						owner.dispatcher.dispatchProgress();
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			}
		} catch (Exception exception) {
			if (!cancelled) {
				owner.dispatcher.dispatchError(exception);
			}
			// Clearing the response keeps a failed body read from also being reported as success.
			response = null;
		}
		if (response == null || cancelled) {
			return;
		} else {
			owner.dispatcher.dispatchSuccess(response);
			return;
		}
	}
}
