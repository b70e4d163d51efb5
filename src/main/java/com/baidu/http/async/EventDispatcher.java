/*
 * Relays a request's lifecycle events from the execution thread, first to the manager's request
 * queue and then to each listener registered on the request. Error, success, cancel and timeout
 * all follow that order, so the queue frees the running slot and may start a pending task before
 * any listener hears the outcome.
 */
package com.baidu.http.async;

import java.util.Iterator;

import org.apache.http.HttpResponse;

final class EventDispatcher {

	final RequestTask owner;
	/**
	 * Stays null when the constructor receives null, and then every dispatch method returns
	 * without doing anything.
	 */
	private Request request;

	public EventDispatcher(RequestTask task, Request req) {
		owner = task;
		request = null;
		if (req != null)
			request = req;
	}

	final void dispatchStart() {
		if (request != null) {
			owner.manager.getRequestQueue();
			for (Iterator iterator = request.getListeners().iterator(); iterator
					.hasNext(); iterator.next())
				;
		}
	}

	final void dispatchError(Exception exception) {
		if (request != null) {
			owner.manager.getRequestQueue().onError(request,
					exception);
			// Listeners run on the execution thread in the order they were added; an exception
			// thrown by one listener stops the remaining ones from being called.
			for (Iterator iterator = request.getListeners().iterator(); iterator
					.hasNext(); ((RequestListener) iterator.next()).onError(
					request, exception))
				;
		}
	}

	final void dispatchSuccess(HttpResponse response) {
		if (request != null) {
			owner.manager.getRequestQueue().onSuccess(request,
					response);
			for (Iterator iterator = request.getListeners().iterator(); iterator
					.hasNext(); ((RequestListener) iterator.next()).onSuccess(
					request, response))
				;
		}
	}

	final void dispatchCancelled() {
		if (request != null) {
			owner.manager.getRequestQueue()
					.onCancelled(request);
			for (Iterator iterator = request.getListeners().iterator(); iterator
					.hasNext(); ((RequestListener) iterator.next())
					.onCancelled(request))
				;
		}
	}

	final void dispatchProgress() {
		if (request != null) {
			for (Iterator iterator = request.getListeners().iterator(); iterator
					.hasNext(); iterator.next())
				;
		}
	}

	final void dispatchTimeout() {
		if (request != null) {
			owner.manager.getRequestQueue().onTimeout(request);
			for (Iterator iterator = request.getListeners().iterator(); iterator
					.hasNext(); ((RequestListener) iterator.next())
					.onTimeout(request))
				;
		}
	}
}
