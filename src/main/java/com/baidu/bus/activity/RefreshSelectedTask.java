package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.route.UpdateState;

/**
 * Off the UI thread, recomputes each local city's state from its data record, download record and
 * update info. The local list is redrawn only after all items are updated.
 */
final class RefreshSelectedTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	RefreshSelectedTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		int i = activity.cityData.localCities.size();
		for (int j = 0; j < i; j++) {
			UpdateState item = (UpdateState) activity.cityData.localCities
					.get(j);
			int k = item.type;
			DataRecord datarecord = OfflineDataManageActivity
					.getDataRecord(activity, k);
			DownloadRecord downloadrecord = activity.findDownloadRecord(k);
			// updateInfos is looked up by the city's type, the same key used for both records.
			DataUpdateInfo dataupdateinfo = (DataUpdateInfo) activity.viewCache.updateInfos.get(item.type);
			OfflineDataManageActivity.updateCityState(item, dataupdateinfo, datarecord, downloadrecord);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		OfflineDataManageActivity.setCityListLoaded(activity);
		OfflineDataManageActivity.showCityLists(activity);
	}
}
