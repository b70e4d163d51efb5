/*
 * Loads offline data for the current city on a worker thread. doInBackground runs loadOfflineData,
 * which finds the city's record through the activity's dbHelper, checks the file and, on success,
 * opens it in OfflineDataController. onPostExecute then dismisses the loading popup, shows a
 * success or failure toast, broadcasts the offline load on success and refreshes the data source
 * mark. The mode set in OfflineMode always matches the returned result.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

/**
 * Background task that checks the current city's offline data record and, only if every check
 * passes, switches the app to offline mode on that database. LoadDataTask does the same for
 * MainActivity.
 */
final class MoreLoadDataTask extends AsyncTask {
    /**
     * Supplies the database helper, the popup slot and the screen that onPostExecute updates.
     */
    final MoreActivity activity;

    MoreLoadDataTask(final MoreActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Returns true only when a record exists for the current city, external storage is mounted,
     * the engine version matches, the file exists and its MD5 matches. Every other path, including
     * an exception, ends in online mode and false.
     */
    private Boolean loadOfflineData()
    {
        // Stays false and is returned only on the exception path.
        boolean loaded = false;
        try
        {
            Dao dao = activity.dbHelper.getDataDao();
            QueryBuilder querybuilder = dao.queryBuilder();
            // The query matches on cityId with the current city id. queryForFirst returns the
            // first match, or null when there is none.
            querybuilder.where().eq("cityId", App.getDataManager().getLastCityId());
            DataRecord record = (DataRecord) dao.queryForFirst(querybuilder.prepare());
            // Without a record there is nothing to check, so the app stays online.
            if(record == null){
            	OfflineMode.setOnline();
            	return false;
            }
            else
            {
                // Checked before touching the file, so an unmounted card returns early instead of
                // reaching the existence check and deleting a record whose file is only
                // unreachable.
                if(!Environment.getExternalStorageState().equals("mounted")){
                	OfflineMode.setOnline();
                    return false;
                }
                
            	File file = new File(record.localPath);
                // Data built for another engine version cannot be used, so both the file and its
                // record are removed.
                if(record.engineVersion != OfflineDataController.getInstance().getEngineVersion()){
                    if(file.exists())
                        file.delete();
                    dao.delete(record);
                    OfflineMode.setOnline();
                    return false;
                }
                 
                // The card is known to be mounted here, so a missing file is really gone and its
                // stale record is deleted.
                if(!file.exists())
                {
                    dao.delete(record);
                	OfflineMode.setOnline();
                    return false;
                }
                 // A file whose MD5 does not match is deleted together with its record, so the
                 // next run does not try it again.
                 boolean md5Matches = AppUtils.checkFileMd5(file, record.MD5);
                 if(!md5Matches)
                 {
                     file.delete();
                     dao.delete(record);
                     OfflineMode.setOnline();
                     return false;
                 }
                 else
                 {
                    // The file length is logged before and after opening, so any change in size
                    // caused by opening shows in the log.
                    Logger.info("MoreActivity", (new StringBuilder("file len:")).append(file.length()).toString());

                    // Kept on the activity so onPostExecute can dismiss it.
                    activity.datasourcePopup = AppUtils.showLoadingPopup(activity, null, 3);
                    // Offline mode is set before the controller switches to the record's path.
                    OfflineMode.setOffline();
                    // Any database already open is closed before the new path is opened.
                    OfflineDataController.getInstance().closeDatabase();
                    OfflineDataController controller = OfflineDataController.getInstance();
                    activity.getApplicationContext();
                    controller.openDatabase(record.localPath);
                    Logger.info("MoreActivity", (new StringBuilder("file len after setPath:")).append(file.length()).toString());
                    return Boolean.valueOf(true);
                } 
            }
        }
        catch(Exception exception)
        {
            // Errors from the DAO, the MD5 check or opening the database end here and fall through
            // to online mode with false.
            Logger.error("", Logger.stackTraceOf(exception));
        }
        OfflineMode.setOnline();
        return Boolean.valueOf(loaded);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Returned as Object because the task uses the raw AsyncTask type; onPostExecute casts it
        // back.
        return loadOfflineData();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        boolean success;
        // Never null, because loadOfflineData returns a Boolean on every path.
        success = ((Boolean)result).booleanValue();
        // Dismissal is posted to the decor view and runs later on the UI thread.
        if(activity.datasourcePopup != null)
        	activity.getWindow().getDecorView().post(new DismissDialogRunnable(this));
        if(!success){
            AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.load_data_failed), Toast.LENGTH_SHORT);
        }
        else{
            AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.load_data_succeed), Toast.LENGTH_SHORT);
            AppUtils.sendOfflineLoadedBroadcast();
        }
        // Runs on both outcomes, so the mark shows whichever mode loadOfflineData left set.
        activity.refreshDatasourceMark();
    }
}
