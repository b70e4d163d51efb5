/*
 * Looks up stations matching the StationSuggester's keyword in the offline database off the main
 * thread, then posts the list to its handler as message 5.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class OfflineStationSuggestTask extends AsyncTask {
	private List stations = new ArrayList();

	final StationSuggester searcher;

	OfflineStationSuggestTask(StationSuggester suggester) {
		super();
		searcher = suggester;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (stations != null) {
			stations.clear();
		}
		stations = OfflineDataController.getInstance()
		        .findStations(searcher.keyword);
		// Always true, since findStations returns an empty list instead of failing, so this task
		// never sends message 6.
		return true;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		final Boolean result = (Boolean) obj;
		super.onPostExecute(result);
		if (result.booleanValue()) {
			Message message = new Message();
			message.what = 5;
			message.obj = stations;
			searcher.handler.sendMessage(message);
		} else {
			searcher.handler.sendEmptyMessage(6);
		}
	}
}
