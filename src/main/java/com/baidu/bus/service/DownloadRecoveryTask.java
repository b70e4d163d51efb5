/*
 * Resumes or discards the stored download records when run on the update service's thread pool.
 * For each record it looks up the installed data for the same city. If the installed version is at
 * least the download's version, it deletes the partial file and the record. Otherwise it asks the
 * service to start the download again.
 */
package com.baidu.bus.service;

import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * download recovery。
 */
final class DownloadRecoveryTask implements Runnable {
    /**
     * This service both supplies the application context for the database helper and receives
     * startDownload calls.
     */
    final UpdateService service;

    DownloadRecoveryTask(UpdateService service) {
        this.service = service;
    }

    /**
     * 运行。
     */
    @Override
    public final void run() {
        GlobalDbHelper db = GlobalDbHelper.getInstance(service.getApplicationContext());
        try {
            Dao<DownloadRecord, Integer> downloadDao = (Dao<DownloadRecord, Integer>) db
                    .getDownloadDao();
            Dao<DataRecord, Integer> dataDao = (Dao<DataRecord, Integer>) db.getDataDao();
            // An empty table is handled below by closing the helper and returning early.
            List<DownloadRecord> recordList = downloadDao.queryForAll();

            if (recordList == null || recordList.size() <= 0) {
                db.close();
                return;
            }

            File file;
            for (DownloadRecord record : recordList) {
                try {
                    // Finds the first installed data row for the record's city. If there is none,
                    // the download is restarted.
                    QueryBuilder query = dataDao.queryBuilder();
                    query.where().eq("cityId", record.cityId);
                    DataRecord dataRecord = (DataRecord) query.queryForFirst();
                    // For example, with installed version 5, a record at version 5 is stale and is
                    // removed, while a record at version 6 is restarted.
                    if (dataRecord != null && dataRecord.version >= record.version) {
                        file = new File(record.localPath);
                        file.delete();
                        downloadDao.delete(record);
                    } else {
                        service.startDownload(record);
                    }
                } catch (Exception e) {
                    Logger.error("", Logger.stackTraceOf(e));
                }
            }
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
        // The helper is closed after the loop, and also after a SQLException from the initial
        // queries.
        db.close();
    }
}
