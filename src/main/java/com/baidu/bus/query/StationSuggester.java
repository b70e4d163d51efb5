/*
 * Fetches station suggestions for typed text and reports through the Handler given to the
 * constructor. It uses an online StationSugRequest, or an OfflineStationSuggestTask over the local
 * database. Each search replaces the previous request or running task, and cancel stops both and
 * detaches the callback from the request.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.StationSugRequest;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

/**
 * 搜索站点
 */
public final class StationSuggester extends ControllerBase {

	Handler handler;
	String keyword;

	private ModelCallback callback = new StationSuggestCallback(this);
	private StationSugRequest suggestRequest;
	private OfflineStationSuggestTask suggestTask;

	public StationSuggester(Handler th) {
		this.handler = th;
	}

	public final void cancel() {
		if (suggestRequest != null) {
			suggestRequest.removeListener(callback);
			App.netHelper.getRequestQueue().cancel(suggestRequest);
		}

		if (suggestTask != null
		        && suggestTask.getStatus() == AsyncTask.Status.RUNNING) {
			suggestTask.cancel(true);
		}
	}

	public final void search(String kw) {
		if (OfflineMode.isOnline()) {
			ModelCallback listener = callback;
			if (suggestRequest != null) {
				App.netHelper.getRequestQueue().cancel(suggestRequest);
			}

			suggestRequest = new StationSugRequest("station_sug");
			// Only the online keyword is URL-encoded; the offline task gets kw unchanged. Batch
			// and result sizes are sent as the string 10.
			suggestRequest.keyword = AppUtils.urlEncode(kw);
			suggestRequest.cityId = App.getDataManager().getLastCityId();
			suggestRequest.batchNum = "10";
			suggestRequest.resultNum = "10";

			suggestRequest.registerListener(listener);
			App.netHelper.getRequestQueue().enqueue(suggestRequest);
		} else if (OfflineMode.isOffline()) {
			keyword = kw;
			if (suggestTask != null
			        && suggestTask.getStatus() == AsyncTask.Status.RUNNING) {
				suggestTask.cancel(true);
			}
			suggestTask = new OfflineStationSuggestTask(this);
			suggestTask.execute(new Void[0]);
		}
	}
}
