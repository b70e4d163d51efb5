/*
 * Recomputes the state of each local city off the main thread from its DataRecord, DownloadRecord
 * and cached update info. Then, on the main thread, it marks the city list loaded and shows the
 * lists.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.route.UpdateState;

final class RefreshSelectedTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	RefreshSelectedTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		int cityCount = activity.cityData.localCities.size();
		for (int i = 0; i < cityCount; i++) {
			UpdateState item = (UpdateState) activity.cityData.localCities
					.get(i);
			int cityId = item.cityId;
			DataRecord dataRecord = OfflineDataManageActivity
					.getDataRecord(activity, cityId);
			DownloadRecord downloadRecord = activity.findDownloadRecord(cityId);
			// updateInfos is looked up by the city's cityId, the same key used for both records.
			DataUpdateInfo updateInfo = activity.viewCache.updateInfos.get(item.cityId);
			OfflineDataManageActivity.updateCityState(item, updateInfo, dataRecord, downloadRecord);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// This sets the city-list flag before showing, mirroring RefreshCityTask, which sets the
		// data-loaded flag before the same showCityLists call.
		OfflineDataManageActivity.setCityListLoaded(activity);
		OfflineDataManageActivity.showCityLists(activity);
	}
}
