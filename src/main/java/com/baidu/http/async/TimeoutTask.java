/*
 * Fires once after the connect timeout. It cancels a live execution thread without a cancel
 * callback, then dispatches a timeout even if the thread was already cancelled.
 */
package com.baidu.http.async;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	final TimeoutTimer owner;

	TimeoutTask(TimeoutTimer timer) {
		owner = timer;
	}

	public final void run() {
		if (owner.owner.thread != null && !owner.owner.thread.isCancelled()) {
			owner.owner.thread.cancel(false);
		}
		owner.owner.dispatcher.dispatchTimeout();
	}
}
