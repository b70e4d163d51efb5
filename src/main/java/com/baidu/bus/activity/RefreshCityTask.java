/*
 * Recomputes the state of each remote city off the main thread. For each one it passes the city's
 * DataRecord, DownloadRecord and cached DataUpdateInfo, all looked up by cityId, to
 * updateCityState. Afterwards, on the main thread, it marks data loaded and then shows the city
 * lists.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.route.UpdateState;

final class RefreshCityTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	RefreshCityTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The size is read once, so remoteCities must not change size while this loop runs.
		int cityCount = activity.cityData.remoteCities.size();
		for (int i = 0; i < cityCount; i++) {
			UpdateState item = (UpdateState) activity.cityData.remoteCities
					.get(i);
			int cityId = item.cityId;
			DataRecord dataRecord = OfflineDataManageActivity
					.getDataRecord(activity, cityId);
			DownloadRecord downloadRecord = activity.findDownloadRecord(cityId);
			DataUpdateInfo updateInfo = activity.viewCache.updateInfos.get(cityId);
			OfflineDataManageActivity.updateCityState(item,
					updateInfo, dataRecord, downloadRecord);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		OfflineDataManageActivity.setDataLoaded(activity);
		OfflineDataManageActivity.showCityLists(activity);
	}
}
