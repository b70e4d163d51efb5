/*
 * Stores a download record in the background, then asks UpdateService to download it, passing the
 * record in the intent. The service is started only after the insert succeeds.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;

import java.sql.SQLException;

final class SaveDownloadRecordTask extends AsyncTask {
    final MainActivity mainActivity;

    SaveDownloadRecordTask(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /**
     * 保存下载记录
     *
     * @param params 下载记录
     */
    private Boolean saveDownloadRecord(final DownloadRecord... params) {
        Boolean result = false;
        DownloadRecord downloadRecord;
        // Only the first record is used; with none, the task returns false and nothing is saved or
        // started.
        if (params != null && params.length > 0) {
            downloadRecord = params[0];
        } else {
            return false;
        }
        try {

            // 保存下载记录
            mainActivity.database.getDownloadDao().create(downloadRecord);
            // 开启离线数据下载服务
            Intent downloadIntent = new Intent();
            downloadIntent.setClass(mainActivity.getApplicationContext(),
                    UpdateService.class);
            downloadIntent.putExtra("checkType", "checkSingleUpdateDownload");
            downloadIntent.putExtra("downloadRecord", downloadRecord);
            mainActivity.startService(downloadIntent);

            result = true;
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            // A SQLException gives null rather than false, which keeps it apart from the no-record
            // case, though onPostExecute reads neither.
            result = null;
        }
        return result;
    }
    @Override
    protected final Object doInBackground(final Object... params) {
        return saveDownloadRecord((DownloadRecord[]) params);
    }

    /**
     * Nothing happens after the task; the result is dropped.
     */
    @Override
    protected final void onPostExecute(final Object result) {
    }
}
