/*
 * Looks up, off the main thread, the first DownloadRecord for one city with an ORMLite query on
 * cityId. If a record exists, it starts UpdateService with checkType "checkSingleUpdateDownload"
 * and the record as an extra. With no record, nothing is started.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

final class SingleUpdateTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	SingleUpdateTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	private Boolean downloadSingle(UpdateState[] states) {
		Boolean result;
		if (states == null || states.length <= 0) {
			result = false;
		} else {
			UpdateState item = states[0];
			try {
				Dao dao = activity.dbHelper.getDownloadDao();
				QueryBuilder queryBuilder = dao.queryBuilder();
				queryBuilder.where().eq("cityId", Integer.valueOf(item.cityId));
				DownloadRecord downloadRecord = (DownloadRecord) queryBuilder.queryForFirst();
				if (downloadRecord != null) {
					Intent intent = new Intent();
					intent.setClass(activity.getApplicationContext(), UpdateService.class);
					intent.putExtra("checkType", "checkSingleUpdateDownload");
					intent.putExtra("downloadRecord", downloadRecord);
					activity.startService(intent);
				}
			} catch (Exception e) {
				Logger.error("", Logger.stackTraceOf(e));
			}
			// Once an item is given, this returns null rather than a Boolean, whether the service
			// started or the query failed. Only a null or empty array returns false.
			result = null;
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return downloadSingle((UpdateState[]) params);
	}
}
