/*
 * Checks in the background whether newer offline data exists for the last-used city and tells the
 * user the outcome. checkUpdate asks the server for update info, compares its version with the
 * local DataRecord, the versioned data file and any DownloadRecord, and returns a status code.
 * onPostExecute turns that code into a toast or a confirm dialog. The record to download is kept
 * in pendingRecord, which the dialog listeners pass to MoreActivity.startDownloadTask, so they
 * depend on checkUpdate having set it. onCancelled dismisses the activity's refresh popup and
 * cancels the running request.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.request.DataUpdateRequest;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

final class CheckDataUpdateTask extends AsyncTask {

    /**
     * The constants name the codes that checkUpdate returns and onPostExecute switches on: 0
     * already latest, 1 update for a city with data, 2 city without local data, 3 no server info,
     * 4 app too old.
     */
    CheckDataUpdateTask(MoreActivity activity) {
        STATE_LATEST = 0;
        STATE_HAS_DATA = 1;
        STATE_NO_DATA = 2;
        STATE_SERVER_NO_DATA = 3;
        STATE_APP_OUTDATED = 4;
        this.activity = activity;
    }

    /**
     * Returns 3 when the server gives no info and 0 when the local record is at the server version
     * or above and its file exists. It returns 1 or 2 (local record present or absent) when a
     * download is due. For example, with server version 5 and local version 4, the result is 1,
     * and pendingRecord holds a version-5 download record.
     */
    private Integer checkUpdate() {
        updateApi = new DataUpdateRequest();
        DataUpdateInfo dataupdateinfo = updateApi.fetchUpdateInfo(App
				.getDataManager().getLastCityId());
        if (dataupdateinfo == null)
            return Integer.valueOf(3);
        try {
            Dao dao = activity.dbHelper.getDataDao();
            Dao downloadDao = activity.dbHelper.getDownloadDao();
            QueryBuilder querybuilder = dao
					.queryBuilder();
            querybuilder.where().eq("cityId", App.getDataManager().getLastCityId());
            DataRecord datarecord = (DataRecord) querybuilder.queryForFirst();
            // The path ends in <cityId>/<versionCode>.bdp, built from the server's version, so for
            // version 7 only a file named 7.bdp counts as present and older files are not found.
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder
					.append(Environment.getExternalStorageDirectory())
					.append("/Android/data/com.baidu.bus/files/");
            stringbuilder.append("/").append(App.getDataManager().getLastCityId());
            stringbuilder.append("/").append(dataupdateinfo.versionCode)
					.append(".bdp");
            File file = new File(stringbuilder.toString());
            // Both the record and the file are needed; a record at the right version whose file is
            // gone still leads to the download branch.
            if (datarecord != null && file.exists()
					&& datarecord.version >= dataupdateinfo.versionCode) {
                return Integer.valueOf(0);
            } else {
                QueryBuilder downloadQueryBuilder = downloadDao
						.queryBuilder();
                downloadQueryBuilder.where().eq("cityId", App.getDataManager().getLastCityId());
                DownloadRecord downloadrecord = (DownloadRecord) downloadQueryBuilder
						.queryForFirst();
                // A download record already at or above the server version is reused as
                // pendingRecord, and no service intent is sent.
                if (downloadrecord != null
						&& downloadrecord.version >= dataupdateinfo.versionCode) {
                    pendingRecord = downloadrecord;
                    if (datarecord == null)
                        return Integer.valueOf(2);
                    return Integer.valueOf(1);
                } else {
                    // Otherwise the stored download record is replaced by a new one filled from
                    // the server info, with localPath set to the versioned path built above.
                    downloadDao.delete(downloadrecord);
                    pendingRecord = new DownloadRecord();
                    pendingRecord.cityId = App.getDataManager().getLastCityId();
                    pendingRecord.cityName = App.getDataManager().getLastCityName();
                    pendingRecord.version = dataupdateinfo.versionCode;
                    pendingRecord.description = dataupdateinfo.description;
                    pendingRecord.downLoadPath = dataupdateinfo.downloadPath;
                    pendingRecord.MD5 = dataupdateinfo.MD5;
                    pendingRecord.size = dataupdateinfo.size;
                    pendingRecord.localPath = stringbuilder.toString();
                    pendingRecord.engineVersion = dataupdateinfo.engineVersion;
                    // UpdateService is started with checkType "cancleSingleDownload" and the new
                    // record before the code is returned.
                    Intent intent = new Intent();
                    intent.setClass(activity.getApplicationContext(),
							UpdateService.class);
                    intent.putExtra("checkType", "cancleSingleDownload");
                    intent.putExtra("downloadRecord", pendingRecord);
                    activity.startService(intent);
                    if (datarecord == null)
                        return Integer.valueOf(2);
                    return Integer.valueOf(1);
                }
            }
        } catch (Exception exception) {
            Logger.error("",
					Logger.stackTraceOf(exception));
        }
        // Reached only through the catch: a failed check is not reported as "already the
        // latest"; null shows nothing.
        return null;
    }

    /**
     * Passing true shows the dialog for a city that already has data, and false shows the no-data
     * dialog. Each dialog's confirm button gets a listener that reads pendingRecord from this
     * task.
     */
    private void showUpdateDialog(boolean flag) {
        if (flag) {
            CustomDialog customdialog = new CustomDialog(activity, activity
					.getString(R.string.data_update_title_hasdata),
					(new StringBuilder(
							String.valueOf(App.getDataManager().getLastCityName())))
							.append(activity
									.getString(R.string.data_update_msg_hasdata))
							.toString(), R.drawable.icon_xiazai, activity
							.getString(R.string.confirm), activity
							.getString(R.string.cancel));
            customdialog.setLeftClickListener(new UpdateConfirmClickListener(this, customdialog));
            customdialog.show();
        } else {
            String msgPrefix = activity
					.getString(R.string.data_update_msg_nodata_one);
            String cityName = App.getDataManager().getLastCityName();
            String msgSuffix = activity
					.getString(R.string.data_update_msg_nodata_two);
            CustomDialog noDataDialog = new CustomDialog(
					activity,
					activity.getString(R.string.data_update_title_nodata),
					(new StringBuilder(String.valueOf(msgPrefix))).append(cityName).append(msgSuffix)
							.toString(),
					R.drawable.icon_xiazai, activity
							.getString(R.string.confirm), activity
							.getString(R.string.cancel));
            noDataDialog
					.setLeftClickListener(new UpdateDownloadClickListener(this, noDataDialog));
            noDataDialog.show();
        }
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return checkUpdate();
    }

    @Override
    protected final void onCancelled() {
        // The dismissal is posted to the decor view's queue rather than run inline;
        // DismissUpdateProgressTask checks again that the activity is not finishing.
        if (activity.refreshPopup != null)
            activity.getWindow()
					.getDecorView()
					.post(new DismissUpdateProgressTask(this));
        // updateApi is null when the task is cancelled before doInBackground ran.
        if (updateApi != null)
            updateApi.cancel();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Maps 1 and 2 to the two dialogs, and 3, 0 and 4 to the no-data, already-latest and
        // please-update toasts.
        Integer integer = (Integer) obj;
        if (integer != null)
            if (integer.intValue() == 1)
                showUpdateDialog(true);
            else if (integer.intValue() == 2)
                showUpdateDialog(false);
            else if (integer.intValue() == 3)
                Toast.makeText(activity.getApplicationContext(),
						R.string.data_no, Toast.LENGTH_SHORT).show();
            else if (integer.intValue() == 0)
                AppUtils
						.showToast(activity.getApplicationContext(), activity
								.getString(R.string.data_already_lastest), Toast.LENGTH_SHORT);
            else if (integer.intValue() == 4)
                Toast.makeText(activity.getApplicationContext(),
						R.string.please_update_app, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onPreExecute() {
    }

    final MoreActivity activity;
    private final int STATE_LATEST;
    private final int STATE_HAS_DATA;
    private final int STATE_NO_DATA;
    private final int STATE_SERVER_NO_DATA;
    private final int STATE_APP_OUTDATED;
    /**
     * Set by checkUpdate only on codes 1 and 2, the cases that show a dialog.
     */
    DownloadRecord pendingRecord;
    /**
     * Created on each checkUpdate run; onCancelled uses it to stop the request.
     */
    private DataUpdateRequest updateApi;
}
