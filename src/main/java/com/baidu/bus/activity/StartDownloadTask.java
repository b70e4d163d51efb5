/*
 * Starts one city's download in the background. It builds a DownloadRecord from the first
 * UpdateState and its fetched update info, and replaces any existing record for that city in the
 * download table. It then sends the record to UpdateService with a "checkSingleUpdateDownload"
 * request.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

final class StartDownloadTask extends AsyncTask {

    final OfflineDataManageActivity activity;

    StartDownloadTask(OfflineDataManageActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false for null or empty input and true once the service intent is sent. It returns
     * null if a database call throws SQLException, and in that case the service is not started.
     */
    private Boolean startDownload(UpdateState... cityInfo) {
        if (cityInfo == null || cityInfo.length <= 0) {
            return false;
        }

        UpdateState state = cityInfo[0];
        // updateInfo must already be filled in, because its fields are read below outside the try
        // block.
        DataUpdateInfo info = state.updateInfo;

        DownloadRecord item = new DownloadRecord();
        item.cityId = Integer.toString(state.cityId);
        item.cityName = state.name;
        item.version = info.versionCode;
        item.description = info.description;
        item.downLoadPath = info.downloadPath;
        item.MD5 = info.MD5;
        item.size = info.size;
        item.localPath = OfflineDataManageActivity.getDataFilePath(state);
        item.engineVersion = info.engineVersion;

        try {
            Dao dao = activity.dbHelper
                    .getDownloadDao();
            DeleteBuilder builder = dao
                    .deleteBuilder();
            // Deleting every row with this cityId before create leaves one record per city in this
            // table when a download is restarted.
            builder.where().eq("cityId", item.cityId);
            builder.delete();
            dao.create(item);

            final Intent intentService = new Intent();
            intentService.setClass(activity.getApplicationContext(),
                    UpdateService.class);
            intentService.putExtra("checkType", "checkSingleUpdateDownload");
            intentService.putExtra("downloadRecord", item);
            activity.startService(intentService);
            return true;
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return startDownload((UpdateState[])params);
    }
}
