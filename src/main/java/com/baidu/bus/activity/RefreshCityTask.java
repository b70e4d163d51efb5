package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.route.UpdateState;

/**
 * Off the UI thread, recomputes each remote city's state from its data record, download record and
 * update info. The remote list is redrawn only after every item is updated.
 */
final class RefreshCityTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	RefreshCityTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		int i = activity.cityData.remoteCities.size();
		for (int j = 0; j < i; j++) {
			UpdateState item = (UpdateState) activity.cityData.remoteCities
					.get(j);
			int k = item.type;
			DataRecord datarecord = OfflineDataManageActivity
					.getDataRecord(activity, k);
			DownloadRecord downloadrecord = activity.findDownloadRecord(k);
			DataUpdateInfo dataupdateinfo = (DataUpdateInfo) activity.viewCache.updateInfos.get(k);
			OfflineDataManageActivity.updateCityState(item,
					dataupdateinfo, datarecord, downloadrecord);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		OfflineDataManageActivity.setDataLoaded(activity);
		OfflineDataManageActivity.showCityLists(activity);
	}
}
