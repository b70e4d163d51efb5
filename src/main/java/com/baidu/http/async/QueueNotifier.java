/*
 * RequestQueue calls this whenever a task enters or leaves its running or pending list. Each
 * notify method walks the list held here, which the constructor creates empty.
 */
package com.baidu.http.async;

import java.util.ArrayList;
import java.util.Iterator;

final class QueueNotifier {

	final RequestQueue owner;
	private ArrayList pending;

	/**
	 * 通知器
	 * 
	 * @param queue
	 */
	QueueNotifier(RequestQueue queue) {
		owner = queue;
		pending = new ArrayList();
	}

	/**
	 * 通知队列正在执行的请求数量发生变化
	 */
	final void notifyAdded() {
		for (Iterator iterator = pending.iterator(); iterator.hasNext(); iterator.next()) {
		}
	}

	/**
	 * 通知队列等待执行的请求数量发生变化
	 */
	final void notifyRemoved() {
		for (Iterator iterator = pending.iterator(); iterator.hasNext(); iterator.next()) {
		}
	}
}
