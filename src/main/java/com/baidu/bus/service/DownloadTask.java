/*
 * Downloads one city's data file, described by a DownloadRecord, to external storage and resumes
 * from any partial file already on disk. Once the file's MD5 is verified, it makes that file the
 * city's current data in the database. run checks storage state and free space, then finishes at
 * once if the existing file already matches the MD5. Otherwise it sends a ranged HTTP GET and
 * passes the body to saveFile, which appends it to the file while reporting progress through
 * broadcasts and a notification keyed by record.id. Each exit after the storage checks removes the
 * city from UpdateService.downloadingCityIds under UpdateService.lock and from the service's task
 * list. The cancelled flag, set by DownloadFutureTask.cancel, turns any later notification update
 * into cancelling the notification.
 */
package com.baidu.bus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.db.bean.GarbageRecord;
import com.baidu.bus.net.HttpClientFactory;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class DownloadTask implements Runnable {

    final UpdateService service;

    /**
     * record.id serves as the notification id, and record.cityId is the key in broadcasts and in
     * the shared downloading bookkeeping.
     */
    private DownloadRecord record;
    private NotificationManager notificationManager;
    /**
     * Kept across calls so that on newer platforms each showProgress call updates the same builder
     * and the same ongoing notification.
     */
    NotificationCompat.Builder notificationBuilder;
    @SuppressWarnings("deprecation")
    Notification notification;
    /**
     * Set from DownloadFutureTask.cancel on another thread. Each show method checks it first, so a
     * cancelled download clears its notification instead of showing a new state.
     */
    boolean cancelled;
    /**
     * Created in run just before execute, and read by DownloadFutureTask.cancel to abort the
     * request. saveFile also passes it to the DownloadTimeoutTask.
     */
    HttpGet httpGet;

    @SuppressWarnings("deprecation")
    public DownloadTask(UpdateService context, DownloadRecord record) {
        service = context;
        notification = new Notification(R.drawable.icon_logo_downloading,
                service.getString(R.string.downloading),
                System.currentTimeMillis());
        notificationBuilder = new NotificationCompat.Builder(service.getApplicationContext());
        this.record = record;
        notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reports failure in two ways: a percent broadcast of -2 and an auto-cancelling failure
     * notification under record.id. Because the notification id matches, it replaces any progress
     * notification for this download. On API 14 and up it uses NotificationCompat with big text.
     * Older platforms use the RemoteViews layout with the percent text and bar hidden.
     */
    @SuppressWarnings("deprecation")
    private void showDownloadFailed() {
        if (cancelled) {
            cancelNotification();
            return;
        }

        Intent percentIntent = new Intent();
        percentIntent.setAction("com.baidu.bus.ACTION.DOWNLOAD_PERCENT");
        percentIntent.putExtra("cityID", record.cityId);
        // -2 marks failure; the progress values that showProgress sends lie between 0 and 100, so
        // receivers can tell the two apart.
        percentIntent.putExtra("percent", -2);
        service.sendBroadcast(percentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_logo_fail);
            builder.setContentTitle(service.getString(R.string.download_fail));
            StringBuilder desc = new StringBuilder().append(
                    service.getString(R.string.download_again)).append(
                    record.cityName).append(service.getString(R.string.latest_data));
            builder.setContentText(desc.toString());
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(desc.toString());
            builder.setStyle(bigStyle);
            builder.setContentIntent(PendingIntent.getActivity(
                    service.getApplicationContext(), 0, new Intent(), 0));
            Notification notification = builder.build();
            // This assignment replaces any flags set by build(), leaving only auto-cancel, so the
            // notification goes away when the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(record.id, notification);
        } else {
            Notification notification = new Notification(
                    R.drawable.icon_logo_fail, service
                            .getString(R.string.download_fail), System
                            .currentTimeMillis());
            // 定义Notification的各种属性
            RemoteViews contentView = new RemoteViews(
                    service.getPackageName(), R.layout.notification_download);
            contentView.setTextViewText(R.id.txt_title_download,
                    service.getString(R.string.download_fail));
            contentView.setTextViewText(R.id.txt_desc, service
                    .getString(R.string.download_again)
                    + record.cityName
                    + service
                            .getString(R.string.latest_data));
            notification.contentView = contentView;
            contentView.setImageViewResource(R.id.img_logo_download,
                    R.drawable.icon_logo_fail);
            contentView.setViewVisibility(R.id.txt_percent_download,
                    View.GONE);
            contentView.setViewVisibility(R.id.probar_percent, View.GONE);
            notification.contentView = contentView;
            PendingIntent intent = PendingIntent.getActivity(
                    service.getApplicationContext(), 0, new Intent(), 0);
            notification.contentIntent = intent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(record.id, notification);
        }
    }

    /**
     * Shows the success notification. When the downloaded city equals the data manager's last city
     * id, it also posts a toast.
     */
    private void showDownloadSucceeded() {
        if (cancelled) {
            cancelNotification();
            return;
        }

        if (record.cityId.equals(App.getDataManager().getLastCityId())) {
            // Posted to the service's handler so the toast runs on that handler's thread rather
            // than the thread running run.
            service.handler.post(new DownloadSucceededToastTask(this));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_logo_done);
            builder.setContentTitle(service.getString(R.string.download_succ));
            StringBuilder desc = new StringBuilder().append(
                    record.cityName).append(
                    service.getString(R.string.download_succ_detail));
            builder.setContentText(desc.toString());
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(desc.toString());
            builder.setStyle(bigStyle);
            builder.setContentIntent(PendingIntent.getActivity(
                    service.getApplicationContext(), 0, new Intent(), 0));
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(record.id, notification);
        } else {
            Notification notification = new Notification(
                    R.drawable.icon_logo_done, service
                    .getString(R.string.download_succ), System
                    .currentTimeMillis());
            // 定义Notification的各种属性
            RemoteViews contentView = new RemoteViews(
                    service.getPackageName(), R.layout.notification_download);
            contentView.setTextViewText(R.id.txt_title_download, service
                    .getString(R.string.download_succ));
            contentView.setTextViewText(R.id.txt_desc, record.cityName
                    + service
                    .getString(R.string.download_succ_detail));
            notification.contentView = contentView;
            contentView.setImageViewResource(R.id.img_logo_download,
                    R.drawable.icon_logo_done);
            contentView.setViewVisibility(R.id.txt_percent_download,
                    View.GONE);
            contentView.setViewVisibility(R.id.probar_percent, View.GONE);
            notification.contentView = contentView;
            PendingIntent intent = PendingIntent.getActivity(
                    service.getApplicationContext(), 0, new Intent(), 0);
            notification.contentIntent = intent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(record.id, notification);
        }
    }

    /**
     * Sent only after replaceCityData, so receivers get the city id and the data version that was
     * just recorded.
     */
    private void sendUpdateDoneBroadcast(DownloadRecord record) {
        Intent startIntent = new Intent();
        startIntent.setAction("com.baidu.bus.ACTION.UPDATE_DATA_DONE");
        startIntent.putExtra("cityID", record.cityId);
        startIntent.putExtra("dataVersion", record.version);
        service.sendBroadcast(startIntent);
    }

    /**
     * Broadcasts the percent for the city and updates the ongoing notification. No auto-cancel
     * flag is set, so the notification stays until the failure or success notification under the
     * same id replaces it.
     */
    @SuppressWarnings("deprecation")
    private void showProgress(int percent) {
        if (cancelled) {
            cancelNotification();
            return;
        }

        Intent percentIntent = new Intent();
        percentIntent.setAction("com.baidu.bus.ACTION.DOWNLOAD_PERCENT");
        percentIntent.putExtra("cityID", record.cityId);
        percentIntent.putExtra("percent", percent);
        service.sendBroadcast(percentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notificationBuilder.setSmallIcon(R.drawable.icon_logo_downloading);
            notificationBuilder.setContentTitle(service
                    .getString(R.string.downloading));
            notificationBuilder.setContentText(record.cityName
                    + service.getString(R.string.downloading_detail));
            notificationBuilder.setContentInfo(new StringBuilder().append(
                    percent).append("%").toString());
            // Determinate bar with a maximum of 100, so percent maps directly onto it.
            notificationBuilder.setProgress(100, percent, false);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    service.getApplicationContext(), 0, new Intent(), 0);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(record.id, notification);
        } else {
            RemoteViews contentView = new RemoteViews(
                    service.getPackageName(), R.layout.notification_download);
            contentView.setTextViewText(R.id.txt_title_download, service
                    .getString(R.string.downloading));
            contentView.setTextViewText(R.id.txt_desc, record.cityName
                    + service
                    .getString(R.string.downloading_detail));
            // Assigned before the views are filled; the RemoteViews records each set call and is
            // only sent at notify, so the order of these steps does not matter.
            notification.contentView = contentView;
            contentView.setImageViewResource(R.id.img_logo_download,
                    R.drawable.icon_logo_downloading);
            contentView.setViewVisibility(R.id.txt_percent_download,
                    View.VISIBLE);
            contentView.setTextViewText(R.id.txt_percent_download,
                    new StringBuilder().append(percent).append("%")
                            .toString());
            contentView.setViewVisibility(R.id.probar_percent, View.VISIBLE);
            contentView.setProgressBar(R.id.probar_percent, 100, percent,
                    false);
            PendingIntent intent = PendingIntent.getActivity(
                    service.getApplicationContext(), 0, new Intent(), 0);
            notification.contentIntent = intent;

            notificationManager.notify(record.id, notification);
        }
    }

    /**
     * Makes the downloaded file the city's data in four steps. It queues the old data path as a
     * GarbageRecord, deletes all DataRecords for the city, inserts a DataRecord copied from the
     * download record, and deletes the download record. An SQLException stops the remaining steps
     * and is only logged; callers are not told.
     */
    private void replaceCityData(DownloadRecord record) {
        GlobalDbHelper helper = GlobalDbHelper.getInstance(service
                .getApplicationContext());
        try {
            Dao<DataRecord, String> dataDao = helper.getDataDao();
            Dao<DownloadRecord, String> downloadDao = helper.getDownloadDao();
            Dao<GarbageRecord, String> garbageDao = helper.getGarbageDao();

            QueryBuilder<DataRecord, String> queryBuilder = dataDao
                    .queryBuilder();
            Where<DataRecord, String> where = queryBuilder.where();
            where.eq("cityId", record.cityId);
            // queryForFirst returns null when the city has no data row yet, as on a first
            // download, and then nothing is queued for cleanup.
            DataRecord oldDataRecord = queryBuilder.queryForFirst();
            if (oldDataRecord != null) {
                // remember the old data file so it can be cleaned up later
                GarbageRecord garbageRecord = new GarbageRecord();
                garbageRecord.localPath = oldDataRecord.localPath;
                garbageDao.create(garbageRecord);
            }

            // delete old data
            DeleteBuilder<DataRecord, String> deleteBuilder = dataDao
                    .deleteBuilder();
            Where<DataRecord, String> deletewhere = deleteBuilder.where();
            deletewhere.eq("cityId", record.cityId);
            // Deletes every row with this cityId, not only the one found above.
            dataDao.delete(deleteBuilder.prepare());

            DataRecord dataRecord = new DataRecord();
            dataRecord.cityId = record.cityId;
            dataRecord.version = record.version;
            dataRecord.description = record.description;
            dataRecord.MD5 = record.MD5;
            dataRecord.localPath = record.localPath;
            dataRecord.engineVersion = record.engineVersion;
            dataDao.create(dataRecord);

            // Done last, so if an earlier step throws, the download record stays in the database.
            downloadDao.delete(record);
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }

        // Reached after the catch, whether or not an SQLException was thrown.
        helper.close();
    }

    private void cancelNotification() {
        notificationManager.cancel(record.id);
    }

    /**
     * Appends the stream to record.localPath. Returns true when the stream ends normally and false
     * on any exception. A DownloadTimeoutTask holding httpGet is scheduled on the service timer at
     * once, gets its last time refreshed after each chunk and is cancelled on both exits.
     */
    private boolean saveFile(InputStream is, long contentLen) {
        Logger.info("UpdateService", "save file start!!");
        DownloadTimeoutTask task = new DownloadTimeoutTask(service, httpGet);
        service.timer.schedule(task, 0);
        FileOutputStream fos = null;
        try {
            File file = new File(record.localPath);
            // Starts from the bytes already on disk, so the percent counts earlier attempts,
            // matching the Range offset that run requested.
            long totalLen = 0;
            if (!file.exists()) {
                // The parent directories must exist before FileOutputStream can create the file.
                file.getParentFile().mkdirs();
            } else {
                totalLen = file.length();
            }

            // run passes -1 when Content-Length is missing or unparsable, and a 0 lands here too.
            // The notification then shows no percent, and the loop below skips progress.
            if (contentLen <= 0) {
                if (cancelled) {
                    cancelNotification();
                } else {
                    // size unknown: show a notification without progress
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());
                        builder.setSmallIcon(R.drawable.icon_logo_downloading);
                        builder.setContentTitle(service
                                .getString(R.string.downloading));
                        builder.setContentText(record.cityName
                                + service
                                .getString(R.string.downloading_detail));
                        builder.setContentIntent(PendingIntent.getActivity(
                                service.getApplicationContext(), 0, new Intent(), 0));
                        Notification notification = builder.build();
                        notificationManager.notify(record.id, notification);
                    } else {
                        Notification notification = new Notification(
                                R.drawable.icon_logo_downloading, service
                                .getString(R.string.downloading), System
                                .currentTimeMillis());
                        RemoteViews contentView = new RemoteViews(
                                service.getPackageName(), R.layout.notification_download);
                        contentView.setTextViewText(R.id.txt_title_download,
                                service.getString(R.string.downloading));
                        contentView.setTextViewText(R.id.txt_desc, record.cityName
                                + service
                                .getString(R.string.downloading_detail));
                        notification.contentView = contentView;
                        contentView.setImageViewResource(R.id.img_logo_download,
                                R.drawable.icon_logo_downloading);
                        contentView.setViewVisibility(R.id.txt_percent_download,
                                View.GONE);
                        contentView.setViewVisibility(R.id.probar_percent, View.GONE);
                        notification.contentView = contentView;
                        PendingIntent intent = PendingIntent.getActivity(
                                service.getApplicationContext(), 0, new Intent(), 0);
                        notification.contentIntent = intent;
                        notificationManager.notify(record.id, notification);
                    }
                }
            }

            // append to any partially downloaded file
            fos = new FileOutputStream(file, true);
            byte[] buffer = new byte[1024];
            int reads = 0;
            int lastPercent = 0;
            while ((reads = is.read(buffer)) > 0) {
                try {
                    // Sleeping 10 ms per 1024-byte chunk caps throughput at about 102,400 bytes
                    // per second. The interrupt is caught and logged, so an interrupt from
                    // cancel(true) does not end the loop by itself.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Log.i("UpdateService",
                            Log.getStackTraceString(e));
                }
                fos.write(buffer, 0, reads);
                totalLen += reads;
                if (contentLen > 0) {
                    // Uses record.size, not contentLen, with the multiplication done in long.
                    // Example: record.size 2,000,000 and totalLen 501,024 give 50,102,400 /
                    // 2,000,000 = 25.
                    int percent = (int) ((totalLen * 100) / record.size);
                    // Only a changed value below 100 is sent, giving about one update per percent;
                    // run sends 100 itself after the MD5 check.
                    if (percent < 100 && percent != lastPercent) {
                        showProgress(percent);
                    }
                    lastPercent = percent;
                }

                // Records the time of the latest chunk on the timeout task.
                task.setLastTime(System.currentTimeMillis());
            }
            fos.close();
            task.cancel();
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
            Logger.info("UpdateService", "save file fail!!");
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e1) {
                    Logger.error("", Logger.stackTraceOf(e1));
                    Logger.info("UpdateService", "save file fail!!close output fail!!");
                }
            }
            task.cancel();
            return false;
        }
        Logger.info("UpdateService", "save file succ!!");
        return true;
    }

    /**
     * Runs the whole download for the record and settles the bookkeeping and notification on every
     * path after the storage checks.
     */
    @Override
    public final void run() {
        try {
            // External storage must be mounted. Otherwise a toast is posted and run returns
            // without touching the downloading bookkeeping.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                service.handler.post(new SdcardMissingToastTask(this));
                return;
            }

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes equal blocks times block size; for example, 10,000 blocks of 4,096 bytes
            // give 40,960,000. The full record.size is required even when part of the file is
            // already on disk.
            long availableSize = availableBlocks * blockSize;
            Logger.info("UpdateService", "cityid:" + record.cityId
                    + " download size:" + record.size);
            Logger.info("UpdateService", "cityid:" + record.cityId
                    + " SD avilableSize:" + availableSize);
            if (availableSize < record.size) {
                service.handler.post(new NoSpaceToastTask(this));
                return;
            }

            long begin = 0;
            File file = new File(record.localPath);
            if (file.exists()) {
                // The existing length becomes the resume offset for the Range header below.
                begin = file.length();

                // the file is already complete, no download needed
                if (AppUtils.checkFileMd5(file, record.MD5)) {
                    // Records the same statistics event as the normal success path.
                    com.baidu.mobstat.StatService.onEvent(
                            service, "120", service.getResources().getString(R.string.log_120));
                    // Same order as a verified download: replace the data, clear the downloading
                    // id, broadcast, remove the task, then notify. There is no showProgress(100)
                    // here.
                    replaceCityData(record);
                    // downloadingCityIds is a static set shared through UpdateService; every
                    // access in this class goes through UpdateService.lock.
                    synchronized (UpdateService.lock) {
                        UpdateService.downloadingCityIds.remove(record.cityId);
                    }
                    sendUpdateDoneBroadcast(record);
                    service.removeDownloadTask(record.cityId);
                    showDownloadSucceeded();
                    return;
                }
            }

            Logger.info("UpdateService", "start download cityid:" + record.cityId
                    + " file len:" + begin);

            HttpClient httpClient = HttpClientFactory.createHttpClient();
            httpGet = new HttpGet(record.downLoadPath);
            // resume from the bytes already on disk
            httpGet.addHeader("Range", "bytes=" + begin + "-");
            HttpResponse response = httpClient.execute(httpGet);
            Header contentHeader = response.getFirstHeader("Content-Length");
            // Stays -1 unless the header parses. A bad value is logged and left at -1, so saveFile
            // shows no progress.
            long contentLen = -1;
            if (contentHeader != null) {
                try {
                    Logger.info("UpdateService",
                            "response download cityid:" + record.cityId
                                    + " contentLen:"
                                    + Long.parseLong(contentHeader.getValue()));
                    contentLen = Long.parseLong(contentHeader.getValue());
                } catch (NumberFormatException e) {
                    Logger.error("", Logger.stackTraceOf(e));
                }
            }
            // A true result only means the stream ended without an exception; the content is
            // checked by MD5 next.
            boolean isSucc = saveFile(response.getEntity().getContent(),
                    contentLen);
            Logger.info("UpdateService", "download cityid:" + record.cityId
                    + " isSucc:" + isSucc);
            if (!isSucc) {
                service.removeDownloadTask(record.cityId);
                synchronized (UpdateService.lock) {
                    UpdateService.downloadingCityIds.remove(record.cityId);
                }
                showDownloadFailed();
                return;
            } else if (!AppUtils.checkFileMd5(file, record.MD5)) {
                Logger.info("UpdateService", "cityid:" + record.cityId
                        + " checkMD5 fail file len:" + file.length());
                if (file.exists()) {
                    file.delete();
                }
                service.removeDownloadTask(record.cityId);
                synchronized (UpdateService.lock) {
                    UpdateService.downloadingCityIds.remove(record.cityId);
                }
                showDownloadFailed();
                return;
            } else {
                com.baidu.mobstat.StatService.onEvent(
                        service, "120", service.getResources().getString(R.string.log_120));
                replaceCityData(record);
                synchronized (UpdateService.lock) {
                    UpdateService.downloadingCityIds.remove(record.cityId);
                }
                // saveFile never sends 100, so receivers get it here, after verification. The
                // success notification then replaces the progress one under the same id.
                showProgress(100);
                sendUpdateDoneBroadcast(record);
                service.removeDownloadTask(record.cityId);
                showDownloadSucceeded();
                return;
            }
        } catch (final Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
            Logger.info("UpdateService", "downloadException!!");
            service.removeDownloadTask(record.cityId);
            synchronized (UpdateService.lock) {
                UpdateService.downloadingCityIds.remove(record.cityId);
            }
            showDownloadFailed();
            return;
        }
    }

}
