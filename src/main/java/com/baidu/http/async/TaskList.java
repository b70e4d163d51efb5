/*
 * A list of handles that refuses duplicates, with synchronized insertion. RequestQueue adds itself
 * here through RequestConfig.addTask.
 */
package com.baidu.http.async;

import java.util.ArrayList;

final class TaskList {

	final RequestConfig owner;
	private ArrayList items;

	TaskList(RequestConfig config) {
		owner = config;
		items = new ArrayList();
	}

	public final synchronized boolean addUnique(RequestHandle handle) {
		if (handle == null)
			return false;
		if (items.contains(handle))
			return false;
		else
			return items.add(handle);
	}
}
