/*
 * Toggles between online and offline data in the background, guarded by a disabled datasource
 * button from onPreExecute to onPostExecute. Going offline needs a DataRecord for the last city,
 * mounted external storage, a matching engine version, an existing file and a matching MD5. Each
 * failed check forces online mode and returns false, and some checks also delete the record and
 * file. Going online closes the offline database. onPostExecute dismisses the loading popup
 * through DismissPopupTask, reports failures, and refreshes the datasource mark.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.network.NetworkStatus;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

final class SwitchDataSourceTask extends AsyncTask {

    SwitchDataSourceTask(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns true only when the mode changed: offline after openDatabase succeeds, or online
     * after closeDatabase succeeds. Both set result 9100 on the activity, and going offline also
     * sends the offline-loaded broadcast.
     */
    private Boolean switchDataSource() {
        if (!OfflineMode.isOffline()) {
            try {
                Dao dao = activity.dbHelper.getDataDao();
                QueryBuilder queryBuilder = dao.queryBuilder();
                queryBuilder.where().eq("cityId", App.getDataManager().getLastCityId());
                DataRecord dataRecord = (DataRecord) dao
						.queryForFirst(queryBuilder.prepare());
                // With no record or an unmounted card, nothing is deleted; only the mode is set
                // online.
                if (dataRecord == null) {
                    OfflineMode.setOnline();
                    return Boolean.valueOf(false);
                }
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    OfflineMode.setOnline();
                    return Boolean.valueOf(false);
                }
                File file = new File(dataRecord.localPath);
                // Data built for another engine version is discarded: the file, if present, and
                // the record are both deleted.
                if (OfflineDataController.getInstance().getEngineVersion() != dataRecord.engineVersion) {
                    if (file.exists())
                        file.delete();
                    dao.delete(dataRecord);
                    OfflineMode.setOnline();
                    return Boolean.valueOf(false);
                }
                // A record whose file is missing is deleted so it does not match again.
                if (!file.exists()) {
                    dao.delete(dataRecord);
                    OfflineMode.setOnline();
                    return Boolean.valueOf(false);
                }
                // A file whose MD5 differs from the record is deleted together with the record.
                if (!AppUtils.checkFileMd5(file, dataRecord.MD5)) {
                    file.delete();
                    dao.delete(dataRecord);
                    OfflineMode.setOnline();
                    return Boolean.valueOf(false);
                }
                Logger.info("MoreActivity", "file len:" + file.length());
                activity.dialogPopup = AppUtils.showLoadingPopup(activity,
						null, 3);
                // The current database is closed before the offline file is opened; here the close
                // result is not checked, unlike the online branch below.
                OfflineDataController.getInstance().closeDatabase();
                if (OfflineDataController.getInstance().openDatabase(
						dataRecord.localPath)) {
                    OfflineMode.setOffline();
                    activity.setResult(9100);
                    AppUtils.sendOfflineLoadedBroadcast();
                    return Boolean.valueOf(true);
                }
            } catch (Exception e) {
                Logger.error("",
						Logger.stackTraceOf(e));
                return Boolean.valueOf(false);
            }
            // Reached when openDatabase fails: OfflineMode is not changed, and the popup opened
            // above stays set for onPostExecute to dismiss.
            return Boolean.valueOf(false);
        }
        // When leaving offline mode, a failed close keeps the mode offline and reports failure.
        if (OfflineDataController.getInstance().closeDatabase())
            OfflineMode.setOnline();
        else {
            OfflineMode.setOffline();
            return Boolean.valueOf(false);
        }
        activity.setResult(9100);
        return Boolean.valueOf(true);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return switchDataSource();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean success;
        success = (Boolean) result;
        // Dismissal is posted, and DismissPopupTask clears dialogPopup even when the activity is
        // finishing.
        if (activity.dialogPopup != null)
            activity.getWindow()
					.getDecorView()
					.post(new DismissPopupTask(this));
        // If the mode ended online, missing network gives a toast and otherwise data is refreshed
        // online; if it stayed offline, a switch-failed toast is shown.
        if (!success.booleanValue()) {
            if (OfflineMode.isOnline()) {
                if (!NetworkStatus.isNetworkAvailable())
                    AppUtils
						.showToast(
								activity.getApplicationContext(),
								activity.getString(R.string.change_datasource_no_offlinedata_and_network),
								Toast.LENGTH_SHORT);
                else activity.refreshData();

            } else {
                AppUtils.showToast(activity.getApplicationContext(), activity
					.getString(R.string.change_datasource_fail), Toast.LENGTH_SHORT);
            }
        }
        // Runs on success and failure alike, so the mark matches the final mode and the button is
        // usable again.
        activity.refreshDatasourceMark();
        activity.datasourceButton.setEnabled(true);
        return;
    }

    @Override
    protected final void onPreExecute() {
        // The button stays disabled until onPostExecute, so no second switch starts while one
        // runs.
        activity.refreshDatasourceMark();
        activity.datasourceButton.setEnabled(false);
    }

    final MoreActivity activity;
}
