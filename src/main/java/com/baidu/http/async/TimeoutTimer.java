/*
 * Gives each task its own java.util.Timer, which runs a TimeoutTask after the configured connect
 * timeout, 30000 ms by default. Calling cancel before that point keeps the timeout from ever
 * firing.
 */
package com.baidu.http.async;

import java.util.Timer;

final class TimeoutTimer {

	final RequestTask owner;
	private Timer timer;
	private RequestConfig config;

	public TimeoutTimer(RequestTask task, RequestConfig config) {
		owner = task;
		this.config = config;
		timer = new Timer();
		timer.schedule(new TimeoutTask(this), config.getConnectTimeout());
	}

	public final void cancel() {
		timer.cancel();
	}
}
