/*
 * Deletes every saved download record on a background thread, then, back on the UI thread, asks
 * the main activity to start its data task.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

final class ClearDownloadRecordsTask extends AsyncTask {
    final MainActivity mainActivity;

    ClearDownloadRecordsTask(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /**
     * 清空下载记录
     */
    private Boolean clearDownloadRecords() {
        boolean result = false;
        try {
            Dao<DownloadRecord, Integer> downloadDao = mainActivity.database
                    .getDownloadDao();
            DeleteBuilder<DownloadRecord, Integer> deleteBuilder = downloadDao
                    .deleteBuilder();
            // A delete builder with no where clause removes all rows of the download table, not
            // only the current city's.
            deleteBuilder.delete();

            result = true;
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            result = false;
        }
        return result;
    }
    @Override
    protected final Object doInBackground(final Object... params) {
        return clearDownloadRecords();
    }
    @Override
    protected final void onPostExecute(final Object result) {
        // The true or false result is ignored: the data task starts whether the delete succeeded
        // or a SQLException was logged.
        mainActivity.startDataTask();
    }
}
