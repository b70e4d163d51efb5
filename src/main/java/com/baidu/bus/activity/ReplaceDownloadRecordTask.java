/*
 * Stores a new download record for a city off the UI thread, replacing any earlier one. It then
 * starts UpdateService with checkType set to checkSingleUpdateDownload and the record, so the
 * service handles that single download. onPostExecute is empty, so the result is not used.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

final class ReplaceDownloadRecordTask extends AsyncTask {

    ReplaceDownloadRecordTask(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Saves only the first record. Any earlier record for the same city is deleted first, leaving
     * at most one per city. The update service is then asked to check that download.
     */
    private Boolean saveDownloadRecord(DownloadRecord records[]) {
        // Null or empty input returns false. An SQL error returns null, which onPostExecute
        // ignores.
        if (records != null && records.length > 0) {
            DownloadRecord record = records[0];
            try {
                Dao dao = activity.dbHelper.getDownloadDao();
                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                // Delete, then create. For a city with an old record, the delete removes it and
                // create inserts the new one, so a query by cityId then finds only the newest.
                deleteBuilder.where().eq("cityId", record.cityId);
                deleteBuilder.delete();
                dao.create(record);
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(),
						UpdateService.class);
                intent.putExtra("checkType", "checkSingleUpdateDownload");
                // Passed as an intent extra, so DownloadRecord must be a type that putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("downloadRecord", record);
                activity.startService(intent);
                return Boolean.valueOf(true);
            } catch (SQLException e) {
                Logger.error("",
						Logger.stackTraceOf(e));
                return null;
            }
        }
        return Boolean.valueOf(false);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The cast needs the caller to pass a DownloadRecord[] as the whole argument array. A
        // varargs call that builds an Object[] would fail this cast.
        return saveDownloadRecord((DownloadRecord[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    final MoreActivity activity;
}
