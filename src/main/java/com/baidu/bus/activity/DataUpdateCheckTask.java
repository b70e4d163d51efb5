/*
 * Asks the server in the background for the newest offline data version of the current city and
 * compares it with the installed data and any pending download; on the UI thread it may then offer
 * an update or a first download. When a newer version is needed, it deletes the stored download
 * record, builds a new one in pendingRecord and tells UpdateService to cancel the current single
 * download, all before any dialog appears. The result code chooses the dialog, and that dialog's
 * listeners read pendingRecord back from this task to start the download, or store the refusal
 * time.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.request.DataUpdateRequest;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * 检查离线数据更新情况
 *
 */
final class DataUpdateCheckTask extends AsyncTask {
    /**
     * Supplies the database, the held download record and the context for services and dialogs.
     */
    final MainActivity mainActivity;
    /**
     * Filled only when a newer version must be fetched. The dialog listeners hand it to
     * startDownloadTask.
     */
    DownloadRecord pendingRecord;
    /**
     * Kept in a field so onCancelled can cancel the request still in flight.
     */
    private DataUpdateRequest updateInfoLoader;
    /**
     * Result codes: 0 means do nothing, 1 means an installed copy is outdated, and 2 means nothing
     * is installed but data can be downloaded.
     */
    private final int resultNone = 0;
    private final int resultHasData = 1;
    private final int resultNoData = 2;

    DataUpdateCheckTask(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 检查是否需要更新
     *
     * @return 1 有离线数据，需要更新 2 无离线数据，有可下载数据 0 不更新
     *
     */
    private Integer checkDataUpdate() {
        updateInfoLoader = new DataUpdateRequest();
        DataUpdateInfo dataUpdateInfo = updateInfoLoader.fetchUpdateInfo(App.getDataManager()
                .getLastCityId());
        int resultCode = 0;
        // A null reply ends the check with 0 before the database is touched.
        if (dataUpdateInfo == null) {
            resultCode = resultNone;
            // 无数据
        } else {
            try {
                Dao<DataRecord, Integer> dataDao = mainActivity.database
                        .getDataDao();
                Dao<DownloadRecord, Integer> downloadDao = mainActivity.database
                        .getDownloadDao();
                QueryBuilder<DataRecord, Integer> queryBuilder = dataDao
                        .queryBuilder();
                queryBuilder.where().eq("cityId", App.getDataManager().getLastCityId());
                DataRecord dataRecord = queryBuilder
                        .queryForFirst();
                // Three sources can show the city is current, checked in this order: the installed
                // data record, the download record held by the activity, and the stored download
                // record. Any one whose version is at least the server's ends the check with 0;
                // for example, installed 5 against server 5 stops here, while installed 4 goes on.
                if (dataRecord != null) {
                    if (dataRecord.version >= dataUpdateInfo.versionCode) {
                        resultCode = resultNone;
                        return resultNone;
                    }
                }
                // The activity's record counts only if it belongs to the current city; a record
                // for another city is skipped.
                if (mainActivity.downloadRecord != null
                        && mainActivity.downloadRecord.cityId
                                .equals(App.getDataManager().getLastCityId())) {
                    if (mainActivity.downloadRecord.version >= dataUpdateInfo.versionCode) {
                        resultCode = resultNone;
                        return resultNone;
                    }
                }

                QueryBuilder<DownloadRecord, Integer> downloadQueryBuilder = downloadDao
                        .queryBuilder();
                downloadQueryBuilder.where()
                        .eq("cityId", App.getDataManager().getLastCityId());
                DownloadRecord downloadRecord = downloadQueryBuilder
                        .queryForFirst();
                if (downloadRecord != null) {
                    if (downloadRecord.version >= dataUpdateInfo.versionCode) {
                        resultCode = resultNone; // 已经是最新数据了
                        return resultCode;
                    }
                }

                // 有新数据，清除原来的记录，添加新的下载记录
                downloadDao.delete(downloadRecord);
                // 创建新的下载记录
                pendingRecord = new DownloadRecord();
                // The new record takes every field from the server reply except the city id and
                // name, which come from the data manager's last city.
                pendingRecord.cityId = App.getDataManager().getLastCityId();
                pendingRecord.cityName = App.getDataManager()
                        .getLastCityName();
                pendingRecord.version = dataUpdateInfo.versionCode;
                pendingRecord.description = dataUpdateInfo.description;
                pendingRecord.downLoadPath = dataUpdateInfo.downloadPath;
                pendingRecord.MD5 = dataUpdateInfo.MD5;
                pendingRecord.size = dataUpdateInfo.size;
                pendingRecord.engineVersion = dataUpdateInfo.engineVersion;
                // The local path is external storage plus a fixed app folder, then the city id and
                // version; city 131 at version 5 ends in /131/5.bdp.
                StringBuilder filePathBuilder = new StringBuilder();
                filePathBuilder.append(Environment.getExternalStorageDirectory());
                filePathBuilder.append("/Android/data/com.baidu.bus/files/");
                filePathBuilder.append("/" + App.getDataManager().getLastCityId());
                filePathBuilder.append("/" + dataUpdateInfo.versionCode
                        + ".bdp");
                pendingRecord.localPath = filePathBuilder
                        .toString();

                // 取消当前的下载任务
                Intent supportIntent = new Intent();
                supportIntent.setClass(mainActivity.getApplicationContext(),
                        UpdateService.class);
                supportIntent.putExtra("checkType", "cancleSingleDownload");
                supportIntent.putExtra("downloadRecord", pendingRecord);
                // This runs in the background before the 24-hour check in onPostExecute, so the
                // current download is cancelled even when no dialog is then shown.
                mainActivity.startService(supportIntent);

                // With no installed record the user is offered a first download (2); with an
                // outdated one, an update (1).
                if (dataRecord == null) {
                    resultCode = resultNoData;
                } else {
                    // 显示提示，有更新
                    resultCode = resultHasData;
                }

            } catch (Exception e) {
                // Any exception, SQL or otherwise, is logged and treated as nothing to do.
                Logger.error("", Logger.stackTraceOf(e));
                resultCode = resultNone;
            }
        }
        return resultCode;
    }

    /**
     * 显示离线数据更新对话框
     *
     * @param hasData
     *            true 有离线数据 false 无离线数据
     */

    private void showUpdateDialog(final boolean hasData) {
        CustomDialog dialog;
        // Both dialogs use the left button to confirm and the right to cancel. Only the texts and
        // listener classes differ: the update message starts with the city name, while the
        // download message places it between two strings.
        if (hasData) {

            // 传入参数为true，有离线数据的更新，对话框内容需要特殊处理
            dialog = new CustomDialog(mainActivity,
                    mainActivity.getString(R.string.data_update_title_hasdata),
                    App.getDataManager().getLastCityName()
                            + mainActivity
                                    .getString(R.string.data_update_msg_hasdata),
                    R.drawable.icon_xiazai,mainActivity.getString(R.string.confirm)
                    ,mainActivity.getString(R.string.cancel));
            dialog.setLeftClickListener(new DataUpdateConfirmListener(this, dialog));
            dialog.setRightClickListener(new DataUpdateCancelListener(this, dialog));
            dialog.show();

        } else {

            // 传入参数为false，无离线数据的下载提示

            String msg = mainActivity
                    .getString(R.string.data_update_msg_nodata_one)
                    + App.getDataManager()
                            .getLastCityName()
                    + mainActivity.getString(R.string.data_update_msg_nodata_two);

            dialog = new CustomDialog(mainActivity,
                    mainActivity.getString(R.string.data_update_title_nodata),
                    msg,
                    R.drawable.icon_xiazai,mainActivity.getString(R.string.confirm)
                    ,mainActivity.getString(R.string.cancel));

            dialog.setLeftClickListener(new NoDataUpdateConfirmListener(this, dialog));
            dialog.setRightClickListener(new NoDataUpdateCancelListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Runs the whole check, network and database, off the UI thread; the Integer it returns is the
     * result code.
     */
    @Override
    protected final Object doInBackground(final Object... params) {
        return checkDataUpdate();
    }
    @Override
    protected final void onCancelled() {
        // updateInfoLoader is null when the task is cancelled before doInBackground ran.
        if (updateInfoLoader != null) {
            updateInfoLoader.cancel();
        }
    }
    @Override
    protected final void onPostExecute(final Object result) {
        Integer updateStatus = (Integer) result;
        if (updateStatus == null) {
            return;
        }

        // 检测时间是否间隔24小时
        long lastCheckTime = App.getDataManager().getLastRefuseDataUpdateTime();
        // 86400000 ms is 24 hours: a refusal at 9:00 hides the dialog until 9:00 the next day,
        // while the network check and the download cancel still run each time.
        if (System.currentTimeMillis() < lastCheckTime
                + 86400000L) {
            return;
        }

        // Code 0 falls through with no dialog.
        if (updateStatus == resultHasData) {
            // 有数据，显示更新提示
            showUpdateDialog(true);
        } else if (updateStatus == resultNoData) {
            // 无数据，显示下载提示
            showUpdateDialog(false);
        }

    }
}
