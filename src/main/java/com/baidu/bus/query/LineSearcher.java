/*
 * Runs a bus line search by keyword, either online or offline, and reports back through the
 * Handler given to the constructor. Online, a SearchLineRequest is queued and LineSearchCallback
 * posts the reply. Offline, an OfflineLineSearchTask reads keyword from this object and queries
 * the local database. Only the latest request and task are tracked, and a new search replaces the
 * previous one.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.SearchLineRequest;
import com.baidu.bus.network2.OfflineMode;

public final class LineSearcher extends ControllerBase {
	Handler handler;
	String keyword;

	private ModelCallback callback = new LineSearchCallback(this);
	private SearchLineRequest lineRequest;
	private OfflineLineSearchTask searchTask;

	public LineSearcher(Handler th) {
		this.handler = th;
	}

	public final void cancel() {
		if (lineRequest != null) {
			lineRequest.removeListener(callback);
			App.netHelper.getRequestQueue().cancel(lineRequest);
		}

		if (searchTask != null
		        && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			searchTask.cancel(true);
		}
	}

	public final void search(String poiName) {
		if (OfflineMode.isOnline()) {
			if (lineRequest != null) {
				App.netHelper.getRequestQueue().cancel(lineRequest);
			}
			lineRequest = new SearchLineRequest("search_line");
			lineRequest.putParam("wd", poiName);
			lineRequest.putParam("c", App.getDataManager().getLastCityId());
			lineRequest.registerListener(callback);
			App.netHelper.getRequestQueue().enqueue(lineRequest);
		} else {
			// The keyword must be set before the task starts, because the task reads it from this
			// field in the background.
			keyword = poiName;
			if (searchTask != null
			        && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				searchTask.cancel(true);
			}
			searchTask = new OfflineLineSearchTask(this);
			searchTask.execute(new Void[0]);
		}
	}
}
