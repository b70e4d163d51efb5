/*
 * Startup cleanup on a worker thread. It deletes every file named by a GarbageRecord row, then
 * deletes all the rows. Back on the UI thread it chooses the next step from the stored data
 * source: it either runs CheckDataTask or goes online and opens the main screen.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.application.App;
import com.baidu.bus.db.bean.GarbageRecord;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.File;
import java.util.List;

final class ClearGarbageTask extends AsyncTask<Void, Void, Void> {
  final StartupActivity activity;

  ClearGarbageTask(StartupActivity activity) {
    this.activity = activity;
  }

  private Void clearGarbageRecords() {
    try {
      Dao<GarbageRecord, Integer> DAO = activity.dbHelper.getGarbageDao();
      List<GarbageRecord> records = DAO.queryForAll();
      if ((records != null) && (!records.isEmpty())) {
        for (GarbageRecord record : records) {
          if (record == null)
            continue;
          // Null records and files that are already gone are skipped, and the result of delete is
          // not checked.
          File file = new File(record.localPath);
          if (file.exists()) {
            file.delete();
          }
        }
        // A DeleteBuilder with no where clause removes every row, so records are dropped even if a
        // file could not be deleted.
        DeleteBuilder<GarbageRecord, Integer> deleteBuilder = DAO.deleteBuilder();
        deleteBuilder.delete();
        return null;
      }
    } catch (Exception e) {
      Logger.error("", Logger.stackTraceOf(e));
      return null;

    }
    return null;
  }

  @Override
  protected Void doInBackground(Void... voids) {
    return clearGarbageRecords();
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    String netType = App.getDataManager().getLastDataSource();
    // For example, a stored source of "online" or "" goes straight to the main screen, and any
    // other value runs the offline data check first.
    if (!netType.equals("online") && !netType.equals("")) {
      StartupActivity.startCheckDataTask(activity);
      return;
    } else {
      OfflineMode.setOnline();
      StartupActivity.openMainDelayed(activity);
      return;
    }
  }
}
