/*
 * Checks whether usable offline data exists for the last city and, if it does, sets the data
 * source to offline and opens the offline database. onPreExecute fetches the GlobalDbHelper,
 * doInBackground runs checkOfflineData off the UI thread, and onPostExecute closes the helper,
 * posts the popup's dismissal and acts on the Boolean result. Every failing path stores the online
 * data source before returning false. On success it sends the offline-loaded broadcast and calls
 * the refresh method of the calling activity when it is one of four known screens.
 */
package com.baidu.bus.network2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.activity.SearchLineActivity;
import com.baidu.bus.activity.SearchStationActivity;
import com.baidu.bus.activity.SearchTransferActivity;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

final class OfflineDataLoadTask extends AsyncTask {

    /**
     * These fields are package-private because DismissPopupRunnable reads activity and
     * loadingPopup and clears loadingPopup.
     */
    Activity activity;
    PopupWindow loadingPopup;
    /**
     * Set in onPreExecute and closed in onPostExecute. checkOfflineData depends on it being
     * non-null in between.
     */
    private GlobalDbHelper dbHelper;

    public OfflineDataLoadTask(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the first DataRecord whose cityId equals the last city id. The check fails when there
     * is no record, when external storage is not mounted, when the engine version differs, when
     * the file is missing or when the MD5 does not match. The last three failures delete the
     * record, and the version and MD5 failures also delete the file.
     */
    private Boolean checkOfflineData() {
        Boolean result;
        try {

            Dao<DataRecord, Integer> dao = this.dbHelper.getDataDao();
            QueryBuilder<DataRecord, Integer> queryConditionBuilder = dao.queryBuilder();
            queryConditionBuilder.where()
                .eq("cityId", App.getDataManager().getLastCityId());

            PreparedQuery<DataRecord> preparedQuery = queryConditionBuilder.prepare();
            DataRecord dataRecord = dao.queryForFirst(preparedQuery);

            if (dataRecord == null) {
                OfflineMode.setOnline();
                result = false;
            } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                OfflineMode.setOnline();
                result = false;
            } else {
                boolean checkOK;
                File file = new File(dataRecord.localPath);
                // A record made for another engine version is dropped together with its file, so
                // later loads do not find it.
                if (OfflineDataController.getInstance().getEngineVersion() != dataRecord.engineVersion) {
                    if (file.exists()) {
                        file.delete();
                    }
                    dao.delete(dataRecord);
                    OfflineMode.setOnline();
                    checkOK = false;
                } else if (!file.exists()) {
                    dao.delete(dataRecord);
                    OfflineMode.setOnline();
                    checkOK = false;
                } else if (!AppUtils.checkFileMd5(file, dataRecord.MD5)) {
                    file.delete();
                    dao.delete(dataRecord);
                    OfflineMode.setOnline();
                    checkOK = false;
                } else {
                    checkOK = true;
                }
                if (!checkOK) {
                    result = false;
                } else {
                    OfflineMode.setOffline();
                    // The popup and the reopen happen only when the database is not already open;
                    // an open database is used as it is.
                    if (!OfflineDataController.getInstance()
                        .isDatabaseOpen()) {

                        if (activity != null) {
                            loadingPopup = AppUtils.showLoadingPopup(
                                    activity, null,
                                    3);
                        }

                        OfflineDataController.getInstance()
                            .closeDatabase();

                        OfflineDataController dataController = OfflineDataController.getInstance();
                        App.getContext();
                        dataController.openDatabase(dataRecord.localPath);
                    }
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
            OfflineMode.setOnline();
            result = false;
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... data) {
        return checkOfflineData();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Unboxed directly, because checkOfflineData assigns a non-null Boolean on every path.
        Boolean success = (Boolean) result;
        if (this.dbHelper != null) {
            this.dbHelper.close();
            this.dbHelper = null;
        }
        // Posted to the decor view, so the dismissal runs in a later pass of the UI thread after
        // this callback.
        if (this.loadingPopup != null && activity != null) {
            activity.getWindow().getDecorView()
                .post(new DismissPopupRunnable(this));
        }

        if (success) {
            AppUtils.sendOfflineLoadedBroadcast();
            // Only these four screen types get a refresh call; any other activity gets only the
            // broadcast.
            if (this.activity instanceof SearchTransferActivity) {
                ((SearchTransferActivity)this.activity)
                    .restoreFocus();
            } else if (this.activity instanceof SearchStationActivity) {
                ((SearchStationActivity)this.activity)
                    .resetQueryText();
            } else if (this.activity instanceof SearchLineActivity) {
                ((SearchLineActivity)this.activity)
                    .resetQueryText();
            } else if (this.activity instanceof TransferActivity) {
                ((TransferActivity)this.activity).research();
            }
        } else {
            // Uses the application context, so the toast does not depend on the task's activity.
            AppUtils.showToast(App.getContext(), App.getInstance()
                .getString(R.string.load_data_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, which needs the helper.
        this.dbHelper = GlobalDbHelper.getInstance(App.getContext());
    }

}
