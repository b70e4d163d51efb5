/*
 * Checks in the background whether any download record is stored, and if so asks the user whether
 * to resume unfinished downloads; otherwise it goes straight to the main activity's data task.
 * While checking, it also copies the current city's record, when one exists, into the main
 * activity, where DataUpdateCheckTask later compares versions against it. The confirm and cancel
 * listeners each receive this task to reach the activity, and the dialog to close it.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * 检测是否有未下载完的离线数据
 *
 */
final class ContinueDownloadCheckTask extends AsyncTask {
    final MainActivity mainActivity;

    ContinueDownloadCheckTask(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private Boolean hasDownloadRecord() {
        boolean hasRecord = false;
        try {
            Dao<DownloadRecord, Integer> downloadDao = mainActivity.database
                    .getDownloadDao();
            QueryBuilder<DownloadRecord, Integer> queryBuilder = downloadDao
                    .queryBuilder();
            queryBuilder.where().eq("cityId", App.getDataManager().getLastCityId());
            DownloadRecord downloadRecord = queryBuilder
                    .queryForFirst();
            // A missing record leaves whatever the activity already held untouched.
            if (downloadRecord != null) {
                mainActivity.downloadRecord = downloadRecord;
            }

            // The count covers every city, so a record for another city still raises the dialog
            // even when the current city has none.
            long count = downloadDao.countOf();

            if (count > 0) {
                hasRecord = true;
            } else {
                hasRecord = false;
            }

        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            hasRecord = false;
        }
        return hasRecord;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return hasDownloadRecord();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Boolean hasRecord = (Boolean) result;
        // A SQLException yields false here, so the data task starts as if nothing were pending.
        if (hasRecord != null && hasRecord) {
            new ContinueDownloadDialogListener(
                    this);

            final CustomDialog dialog = new CustomDialog(
                    mainActivity, mainActivity
                            .getString(R.string.continu_download_title),
                    mainActivity
                            .getString(R.string.continu_download_msg),
                    R.drawable.icon_xiazai,mainActivity.getString(R.string.confirm)
                    ,mainActivity.getString(R.string.cancel));

            // The left button resumes and the right button declines.
            dialog.setLeftClickListener(new ContinueDownloadConfirmListener(this, dialog));
            dialog.setRightClickListener(new ContinueDownloadCancelListener(this, dialog));
            dialog.show();

        } else {
            mainActivity.startDataTask();
        }
    }
}
