package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class SaveDownloadRecordTask2 extends AsyncTask {

    SaveDownloadRecordTask2(MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    /**
     * Saves only the first record. Any earlier record for the same city is deleted first, leaving
     * at most one per city. The update service is then asked to check that download.
     */
    private Boolean saveDownloadRecord(DownloadRecord adownloadrecord[]) {
        // Null or empty input returns false. An SQL error returns null, which onPostExecute
        // ignores.
        if (adownloadrecord != null && adownloadrecord.length > 0) {
            DownloadRecord downloadrecord = adownloadrecord[0];
            try {
                Dao dao = activity.dbHelper.getDownloadDao();
                DeleteBuilder deletebuilder = dao.deleteBuilder();
                deletebuilder.where().eq("cityId", downloadrecord.cityId);
                deletebuilder.delete();
                dao.create(downloadrecord);
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(),
						UpdateService.class);
                intent.putExtra("checkType", "checkSingleUpdateDownload");
                intent.putExtra("downloadRecord", downloadrecord);
                activity.startService(intent);
                return Boolean.valueOf(true);
            } catch (SQLException sqlexception) {
                Logger.error("",
						Logger.stackTraceOf(sqlexception));
                return null;
            }
        }
        return Boolean.valueOf(false);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return saveDownloadRecord((DownloadRecord[]) aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
    }

    final MoreActivity activity;
}
