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

	/**
	 * The first parameter is a group index into cityData.groups. With no parameter nothing is
	 * updated, but onPostExecute still notifies the adapter.
	 */
	@Override
	protected final Object doInBackground(Object[] aobj) {
		Integer ainteger[] = (Integer[]) aobj;
		boolean flag;
		if (ainteger == null || ainteger.length <= 0) {
			flag = false;
		} else {
			int i = ainteger[0].intValue();
			StationGroup stationgroup = (StationGroup) activity.cityData.groups
					.get(i);
			List<UpdateState> items = stationgroup.items;
			int loop1 = items.size();
			for (int local = 0; local < loop1; local++) {
				UpdateState item = items.get(local);
				int j = item.type;
				boolean flag1 = false;
				int k = activity.cityData.remoteCities.size();
				// Cities that are also in remoteCities are skipped here, and only the group's
				// other cities are recomputed. The scan keeps running after a match.
				for (int l = 0; l < k; l++) {
					if (((UpdateState) activity.cityData.remoteCities.get(l)).type != j)
						continue;
					flag1 = true;
				}

				if (!flag1) {
					DataRecord datarecord = OfflineDataManageActivity
							.getDataRecord(activity, j);
					DownloadRecord downloadrecord = activity
							.findDownloadRecord(j);
					DataUpdateInfo dataupdateinfo = (DataUpdateInfo) activity.viewCache.updateInfos
							.get(j);
					OfflineDataManageActivity.updateCityState(item,
							dataupdateinfo, datarecord, downloadrecord);
				}
			}

			flag = true;
		}

		return Boolean.valueOf(flag);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		activity.adapter.notifyDataSetChanged();
	}
}
