/*
 * Cancels one city's download in the background. It takes the first UpdateState given to execute
 * and looks up that city's DownloadRecord through the activity's database helper. If a record
 * exists, it sends the record to UpdateService with a "cancleSingleDownload" request.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.stmt.QueryBuilder;

final class CancelDownloadTask extends AsyncTask {

    final OfflineDataManageActivity activity;

    CancelDownloadTask(OfflineDataManageActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false for null or empty input. Otherwise it returns null whether a record was found,
     * none matched, or the lookup threw, so the result cannot tell those outcomes apart.
     */
    private Boolean cancelDownload(UpdateState... cityInfo) {
        if (cityInfo == null || cityInfo.length <= 0) {
            return false;
        }

        UpdateState state = cityInfo[0];
        try {
            QueryBuilder queryBuilder = activity.dbHelper
                    .getDownloadDao().queryBuilder();
            queryBuilder.where().eq("cityId", state.cityId);
            // queryForFirst gives null when no row has this cityId, and then no intent is sent.
            DownloadRecord item = (DownloadRecord) queryBuilder.queryForFirst();
            if (item != null) {
                final Intent intentService = new Intent();
                intentService.setClass(activity.getApplicationContext(),
                                UpdateService.class);
                intentService.putExtra("checkType", "cancleSingleDownload");
                intentService.putExtra("downloadRecord", item);
                activity.startService(intentService);
            }
        } catch (Exception e) {
            // Any exception from the query or from starting the service is only logged.
            Logger.error("", Logger.stackTraceOf(e));
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return cancelDownload((UpdateState[])params);
    }
}
