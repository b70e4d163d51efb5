/*
 * Decides at startup whether offline data for the last-used city can be used, running on a worker
 * thread and then handing control back to the UI thread. checkDataFile looks up the first
 * DataRecord for that city id, then checks in turn that external storage is mounted, that the
 * engine version matches, that the file exists and that its MD5 matches. Failing any check
 * switches OfflineMode online, and stale or broken files are deleted together with their record.
 * On success it switches offline, reopens the data controller's database on the file and returns
 * true. onPostExecute broadcasts that offline data loaded, then opens the main screen.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Environment;

import com.baidu.bus.application.App;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

final class CheckDataTask extends AsyncTask<Void, Void, Boolean> {
  final StartupActivity activity;

  CheckDataTask(StartupActivity activity) {
    this.activity = activity;
  }

  private Boolean checkDataFile() {
    boolean bFind = false;
    try {
      Dao<DataRecord, Integer> DAO = activity.dbHelper.getDataDao();
      QueryBuilder<DataRecord, Integer> queryBuilder = DAO.queryBuilder();
      queryBuilder.where().eq("cityId",
          App.getDataManager().getLastCityId());
      PreparedQuery<DataRecord> preparedQuery = queryBuilder.prepare();
      // A missing record means this city has no downloaded data, so the app works online.
      DataRecord findRecord = DAO.queryForFirst(preparedQuery);
      if (findRecord == null) {
        OfflineMode.setOnline();
        bFind = false;
        return bFind;
      }

      // check SDCard
      String sdStatus = Environment.getExternalStorageState();

      // Any state other than mounted, including mounted read-only, counts as unusable.
      if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
        // data file is invalid, work online
        OfflineMode.setOnline();
        bFind = false;
        return bFind;
      }

      File dataFile = new File(findRecord.localPath);

      // check engine
      if (activity.dataController.getEngineVersion() != findRecord.engineVersion) {
        // A record built for another engine version is discarded with its file, so the next check
        // starts clean.
        if (dataFile.exists()) {
          dataFile.delete();
        }
        DAO.delete(findRecord);
        // work online
        OfflineMode.setOnline();
        bFind = false;
        return bFind;
      } else if (!dataFile.exists()) {
        // file is not exist
        DAO.delete(findRecord);
        OfflineMode.setOnline();
        bFind = false;
        return bFind;
      } else if (!AppUtils.checkFileMd5(dataFile, findRecord.MD5)) {
        Logger.info("StartupActivity", "check MD5 fail:"
            + findRecord.cityId);
        Logger.info("StartupActivity",
            "check MD5 fail file len:" + dataFile.length());
        // A checksum mismatch removes both the file and its record, the same as a version
        // mismatch.
        dataFile.delete();
        DAO.delete(findRecord);
        OfflineMode.setOnline();
        bFind = false;
        return bFind;
      } else {
        Logger.info("StartupActivity",
            "file len:" + dataFile.length());
      }
      // work offline
      OfflineMode.setOffline();

      // The open database is closed before the city file is opened. openDatabase is called twice
      // with the same path, and only the second result is kept. That result is logged but does not
      // change the true returned below.
      activity.dataController.closeDatabase();

      boolean isOpenSucc = activity.dataController
          .openDatabase(findRecord.localPath);

      Logger.info("StartupActivity",
          "file len after setPath Once:"
              + dataFile.length());

      isOpenSucc = activity.dataController.openDatabase(
          findRecord.localPath);
      Logger.debug("StartupActivity", "isOpenSucc:"
          + isOpenSucc);
      Logger.debug("StartupActivity",
          "file len after setPath Tiwce:" + dataFile.length());

      bFind = true;
      return bFind;

    } catch (Exception e) {
      // Any exception, including one from the DAO query or delete, falls back to online mode and a
      // false result.
      Logger.error("", Logger.stackTraceOf(e));
      OfflineMode.setOnline();
      bFind = false;
    }

    return bFind;
  }

  @Override
  protected Boolean doInBackground(Void... voids) {
    return checkDataFile();
  }

  @Override
  protected void onPostExecute(Boolean result) {
    // checkDataFile returns a boxed boolean on every path, so this unboxing never sees null.
    if (result) {
      AppUtils.sendOfflineLoadedBroadcast();
    }
    // The main screen opens whether or not offline data loaded.
    StartupActivity.openMainDelayed(activity);
  }
}
