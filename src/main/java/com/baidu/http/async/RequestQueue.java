/*
 * Schedules requests under the configured concurrency limit. enqueue wraps each request in a task
 * and either starts it or parks it in a first-in, first-out pending list. The queue is also a
 * listener, because each task's dispatcher reports cancel, error, success and timeout here before
 * telling the request's own listeners. Each such report drops the task from the running list and
 * starts the oldest pending task.
 */
package com.baidu.http.async;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;

/**
 * 请求管理类
 */
public final class RequestQueue implements RequestHandle, RequestListener {

	private HttpManager manager;
	private ArrayList running;
	private ArrayList pending;
	private QueueNotifier notifier;

	public RequestQueue(HttpManager manager) {
		this.manager = null;
		running = new ArrayList();
		pending = new ArrayList();
		notifier = new QueueNotifier(this);
		this.manager = manager;
		manager.getConfig().addTask(this);
	}

	/**
	 * 将当前等待队列中的下一个请求变为可执行，移出等待队列，并开始执行
	 * 
	 * @return
	 */
	private boolean promotePending() {
		// Not synchronized itself; both callers, removeRequest and cancel, already hold the
		// queue's lock.
		if (pending.size() > 0) {
			RequestTask nextTask = (RequestTask) pending.remove(0);
			notifier.notifyRemoved();
			if (nextTask.start()) {
				running.add(nextTask);
				return true;
			}
		}
		return false;
	}

	/**
	 * 从执行队列中移出指定请求
	 * 
	 * @param req
	 */
	private synchronized void removeRequest(Request req) {
		boolean removed = false;
		for (Iterator iterator = running.iterator(); iterator.hasNext();) {
			RequestTask task = (RequestTask) iterator.next();
			// Matches by identity, whereas cancel matches with equals.
			if (task.getRequest() == req) {
				removed |= (running.remove(task));
				break;
			}
		}
		// Runs whether or not a running task matched, so any finishing report moves at most one
		// pending task into running.
		removed |= promotePending();
		if (removed) {
			notifier.notifyAdded();
		}
	}

	@Override
	public final void onCancelled(Request request) {
		removeRequest(request);
	}

	@Override
	public final void onError(Request request, Exception exception) {
		removeRequest(request);
	}

	@Override
	public final void onSuccess(Request request, HttpResponse response) {
		removeRequest(request);
	}

	@Override
	public final void onTimeout(Request request) {
		removeRequest(request);
	}

	public final synchronized boolean enqueue(Request req) {
		if (req == null)
			return false;
		boolean result = false;
		// 并发配置
		int concurrentConfig = manager.getConfig().getMaxConcurrent();
		RequestTask task = new RequestTask(manager, req);
		// 当有并发限制时
		if (concurrentConfig > 0) {
			// 当前执行队列中的请求未达到并发上限时
			if (concurrentConfig > running.size()) {
				// For example, with a limit of 2 and two tasks running, 2 > 2 is false, so a third
				// request goes to pending. It starts only when one of the two reports back.
				if (task.start()) {
					// 添加到执行队列
					running.add(task);
					// 通知请求队列数量变化
					notifier.notifyAdded();
					result = true;
				} else {
					result = false;
				}
			} else {
				// 当前执行队列中的请求等于或超过并发上限时
				// 直接添加到等待队列中，并通知队列数量变化
				result = pending.add(task);
				if (result) {
					notifier.notifyRemoved();
				}
			}
		} else {
			// 无并发限制时，直接添加到执行队列，并执行
			if (task.start()) {
				running.add(task);
				notifier.notifyAdded();
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public final synchronized boolean cancel(Request request) {
		if (request == null) {
			return false;
		} else {
			// check running
			for (Iterator iterator = running.iterator(); iterator.hasNext();) {
				RequestTask task = (RequestTask) iterator.next();
				if (task.getRequest().equals(request)) {
					// With callback true this calls onCancelled on this same thread, and the lock
					// is reentrant. removeRequest has therefore already removed the task and
					// promoted one pending task before the next lines run, and those lines may
					// promote one more. Returning straight after keeps this iterator from being
					// used once the list has changed.
					task.cancel();
					running.remove(task);
					promotePending();
					notifier.notifyAdded();
					return true;
				}
			}

			// check pending
			for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
				RequestTask task = (RequestTask) iterator.next();
				if (task.getRequest().equals(request)) {
					// A pending task has no thread yet, so removing it is all that is needed, and
					// no listener hears about the cancel.
					pending.remove(task);
					notifier.notifyRemoved();
					return true;
				}
			}
			return false;
		}
	}
}
