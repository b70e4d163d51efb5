/*
 * Refreshes the states of one group's cities off the main thread, for the group position given
 * first in params. Cities whose id also appears in the remote list are left as they are. The rest
 * get their records and cached update info combined by updateCityState. The adapter is notified
 * afterwards whatever the result.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.route.StationGroup;
import com.baidu.bus.route.UpdateState;

import java.util.List;

final class RefreshGroupTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	RefreshGroupTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Integer groupPositions[] = (Integer[]) params;
		boolean updated;
		if (groupPositions == null || groupPositions.length <= 0) {
			updated = false;
		} else {
			// Only the first position is used, and a position outside groups makes get throw.
			int groupPosition = groupPositions[0].intValue();
			StationGroup group = (StationGroup) activity.cityData.groups
					.get(groupPosition);
			List<UpdateState> items = group.items;
			int cityCount = items.size();
			for (int index = 0; index < cityCount; index++) {
				UpdateState item = items.get(index);
				int cityId = item.cityId;
				// The scan continues after a match, and listed only records whether any remote
				// city has this id. For example, remote ids 1 and 5 with city 5 give listed true,
				// so that item gets no update.
				boolean listed = false;
				int remoteCount = activity.cityData.remoteCities.size();
				for (int i = 0; i < remoteCount; i++) {
					if (((UpdateState) activity.cityData.remoteCities.get(i)).cityId != cityId)
						continue;
					listed = true;
				}

				if (!listed) {
					DataRecord dataRecord = OfflineDataManageActivity
							.getDataRecord(activity, cityId);
					DownloadRecord downloadRecord = activity
							.findDownloadRecord(cityId);
					DataUpdateInfo updateInfo = activity.viewCache.updateInfos
							.get(cityId);
					OfflineDataManageActivity.updateCityState(item,
							updateInfo, dataRecord, downloadRecord);
				}
			}

			updated = true;
		}

		return Boolean.valueOf(updated);
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.adapter.notifyDataSetChanged();
	}
}
