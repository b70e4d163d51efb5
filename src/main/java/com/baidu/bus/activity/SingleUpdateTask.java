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

	/**
	 * Looks up the download record for the first item's city and passes it to UpdateService as a
	 * single update check. Without a record no service starts. Returns false only when no item is
	 * given, and null otherwise.
	 */
	private Boolean downloadSingle(UpdateState[] aitemstate) {
		Boolean flag;
		if (aitemstate == null || aitemstate.length <= 0) {
			flag = false;
		} else {
			UpdateState item = aitemstate[0];
			try {
				Dao dao = activity.dbHelper.getDownloadDao();
				QueryBuilder querybuilder = dao.queryBuilder();
				// cityId is matched as an Integer here.
				querybuilder.where().eq("cityId", Integer.valueOf(item.type));
				DownloadRecord downloadrecord = (DownloadRecord) querybuilder.queryForFirst();
				if (downloadrecord != null) {
					Intent intent = new Intent();
					intent.setClass(activity.getApplicationContext(), UpdateService.class);
					intent.putExtra("checkType", "checkSingleUpdateDownload");
					intent.putExtra("downloadRecord", downloadrecord);
					activity.startService(intent);
				}
			} catch (Exception exception) {
				Logger.error("", Logger.stackTraceOf(exception));
			}
			flag = null;
		}
		return flag;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		return downloadSingle((UpdateState[]) aobj);
	}
}
