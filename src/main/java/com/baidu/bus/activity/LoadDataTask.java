/*
 * Checks in the background that the current city's offline data file is present, built for the
 * current engine and intact, then switches the app to offline mode and opens that file. Any failed
 * check falls back to online mode. On the UI thread it then closes the loading popup and shows a
 * success or failure toast. On success it also broadcasts that offline data loaded, and it
 * refreshes the station tab if that tab is showing.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.bus.fragment.StationFragment;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

/**
 * 设置某城市的离线地图数据
 *
 */
final class LoadDataTask extends AsyncTask {

    final MainActivity mainActivity;

    LoadDataTask(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private Boolean prepareLocalData() {
        boolean result = false;
        try {
            Dao<DataRecord, Integer> dataDao = mainActivity.database
                    .getDataDao();

            QueryBuilder<DataRecord, Integer> queryBuilder = dataDao
                    .queryBuilder();
            queryBuilder.where().eq("cityId", App.getDataManager().getLastCityId());

            PreparedQuery<DataRecord> pQuery = queryBuilder
                    .prepare();
            DataRecord record = dataDao.queryForFirst(pQuery);

            // No stored record means the city has no offline data; this path and each later
            // failure path set online mode before returning false.
            if (record == null) {
                OfflineMode.setOnline();
                return false;
            }
            // 存在数据库记录，判断本地文件是否存在
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Without mounted storage the file cannot be read, but the record is kept for a
                // later try.
                OfflineMode.setOnline();
                return false;
            }
            File file = new File(record.localPath);
            // The engine check comes before the existence check, so a record made for another
            // engine version is deleted with its file even if that file is gone.
            if (OfflineDataController.getInstance().getEngineVersion() != record.engineVersion) {
                if (file.exists()) {
                    file.delete();
                }
                dataDao.delete(record);
                OfflineMode.setOnline();
                return false;
            }
            // A missing file leaves only a stale record to delete; a file whose MD5 does not match
            // is deleted along with its record, so it is not loaded again.
            if (!file.exists()) {
                dataDao.delete(record);
                OfflineMode.setOnline();
                return false;
            } else if (!AppUtils.checkFileMd5(file, record.MD5)) {
                file.delete();
                dataDao.delete(record);
                OfflineMode.setOnline();
                return false;
            }

            Logger.info("MainActivity", "file len:" + file.length());
            // The loading popup is kept on the activity so onPostExecute can find and close it.
            mainActivity.popupWindow = AppUtils.showLoadingPopup(mainActivity,
                    null, 3);

            // 提供离线数据
            OfflineMode.setOffline();
            // 切换离线地图数据
            OfflineDataController.getInstance().closeDatabase();
            OfflineDataController controller = OfflineDataController.getInstance();
            mainActivity.getApplicationContext();
            controller.openDatabase(record.localPath);
            Logger.info("MainActivity", "file len after setPath:" + file.length());

            result = true;
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
            OfflineMode.setOnline();
            result = false;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return prepareLocalData();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Boolean success = (Boolean) result;
        if (mainActivity.popupWindow != null) {
            // Dismissal is posted to the decor view, so it runs on a later pass of the UI loop
            // rather than inside this callback.
            mainActivity.getWindow().getDecorView().post(new DismissLoadingRunnable(this));
        }

        // prepareLocalData returns only true or false, so this unboxing never meets null.
        if (success) {
            AppUtils.showToast(mainActivity.getApplicationContext(), mainActivity
                    .getString(R.string.load_data_succeed), Toast.LENGTH_SHORT);
            AppUtils.sendOfflineLoadedBroadcast();
        } else {
            AppUtils.showToast(mainActivity.getApplicationContext(), mainActivity
                    .getString(R.string.load_data_failed), Toast.LENGTH_SHORT);
        }

        // Only when the current tab holds a StationFragment is it reset; other tabs are left as
        // they are.
        if (MainActivity.tabManager != null) {
            TabInfo tabInfo = MainActivity.tabManager.getCurrentTab();
            if (tabInfo != null) {
                if (tabInfo.fragment != null
                        && tabInfo.fragment instanceof StationFragment) {
                    ((StationFragment) tabInfo.fragment).resetView();
                }
            }
        }
    }
}
