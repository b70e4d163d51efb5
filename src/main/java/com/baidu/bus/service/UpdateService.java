/*
 * Background service that runs city data downloads on a shared three-thread pool. onStartCommand
 * dispatches on the "checkType" extra to recover unfinished downloads, start one, cancel one, or
 * cancel all. Running tasks are kept per city in downloadTasks. City ids are also listed in the
 * static downloadingCityIds, guarded by lock, so that isCityDownloading can answer without a
 * service instance. The service registers itself with App on each start and clears that
 * registration in onDestroy.
 */
package com.baidu.bus.service;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseService;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.executor.ThreeThreadPool;
import com.baidu.bus.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * 服务。
 */
public class UpdateService extends BaseService {

    /**
     * Cancelled in onDestroy together with the downloads.
     */
    Timer timer = new Timer();

    /**
     * Bound to the looper of the thread that constructs the service.
     */
    Handler handler = new Handler();

    /**
     * Holds the current recovery run, so that at most one is queued at a time.
     */
    private FutureTask checkTask;

    /**
     * Maps a city id to its DownloadFutureTask. ConcurrentHashMap allows iteration in
     * cancelAllDownloads while other calls modify the map.
     */
    private Map downloadTasks = new ConcurrentHashMap();

    /**
     * 当前正在下载的城市id。
     */
    static List downloadingCityIds = new ArrayList();
    static Integer lock = new Integer(0);

    /**
     * 开始下载。
     * @param record 开始下载一个数据。
     */
    synchronized void startDownload(DownloadRecord record) {
        // A live task for the same city is kept or replaced depending on the versions.
        DownloadFutureTask task = (DownloadFutureTask) downloadTasks.get(record.cityId);
        if (task != null && !task.isDone() && !task.isCancelled()) {
            Logger.info("UpdateService", "already downloading:" + record.cityId);
            // Example: with version 3 running, a request for 3 or lower is ignored, while a
            // request for 4 cancels the running task and starts a new one.
            if (task.version >= record.version) {
                return;
            }
            task.cancel(true);
            downloadTasks.remove(record.cityId);
        }

        Logger.info("UpdateService", "go start download:" + record.cityId);
        synchronized (lock) {
            // The list is appended even if the id is already present, so the same city can appear
            // more than once.
            downloadingCityIds.add(record.cityId);
        }

        DownloadTask t = new DownloadTask(this, record);
        // The record version is stored as the task's version for the check above.
        task = new DownloadFutureTask(this, t, record.version);
        downloadTasks.put(record.cityId, task);

        ThreeThreadPool.execute(task);
    }

    /**
     * 删除下载任务。
     * @param cityId 要删除下载任务的城市id。
     */
    synchronized void removeDownloadTask(String cityId) {
        // Removes only the map entry. The id stays in downloadingCityIds.
        downloadTasks.remove(cityId);
    }

    /**
     * 城市是否正在下载。
     * @param cityId 正在下载哪个城市。
     * @return 是否下载。
     */
    public static synchronized boolean isCityDownloading(int cityId) {
        synchronized (lock) {
            int count = downloadingCityIds.size();
            for (int i = 0; i < count; i++) {
                // The int id is compared as its decimal string, so 131 matches the stored "131".
                if (((String) downloadingCityIds.get(i)).equals(Integer.toString(cityId))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * cancel所有的下载任务。
     */
    public final void cancelAllDownloads() {
        // Only live tasks are cancelled. The map is cleared afterwards in one step.
        for (Iterator iterator = downloadTasks.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            DownloadFutureTask task = (DownloadFutureTask) entry.getValue();
            if (task != null && !task.isDone() && !task.isCancelled()) {
                task.cancel(true);
            }
        }
        synchronized (lock) {
            downloadingCityIds.clear();
        }
        downloadTasks.clear();
        // Shuts down the shared pool after the tasks are cancelled.
        ThreeThreadPool.shutdown();

        // Clearing this lets the next recovery request queue a new run.
        checkTask = null;

        NotificationManager mNotificationManager = (NotificationManager) 
                getSystemService(NOTIFICATION_SERVICE);
        // Also removes every notification this app has posted.
        mNotificationManager.cancelAll();
    }

    /**
     * 停止service。
     */
    @Override
    public void onDestroy() {
        // Downloads are cancelled before the service unregisters itself from App.
        cancelAllDownloads();
        timer.cancel();
        App.setUpdateService(null);
        super.onDestroy();
    }

    /**
     * 开始下载数据的方式。
     * @param intent 参数。
     * @param flags 标签。
     * @param startId 开始id。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("UpdateService", "onStartCommand start:" + System.currentTimeMillis());
        int ret = super.onStartCommand(intent, flags, startId);
        // Registers this instance before the intent is checked, so even a null-intent restart
        // makes the service reachable through App.
        App.setUpdateService(this);

        if (intent == null) {
            Logger.info("UpdateService", "onStartCommand finish:" + System.currentTimeMillis());
            return ret;
        }

        String checkType = intent.getStringExtra("checkType");
        if ("checkAllUnfinishDownload".equals(checkType)) {
            DownloadRecoveryTask checkDownloadTask;
            // A new recovery run is queued only when none exists or the previous one has finished
            // or been cancelled.
            if (null == checkTask || checkTask.isDone() || checkTask.isCancelled()) {
                checkDownloadTask = new DownloadRecoveryTask(this);
                checkTask = new FutureTask(checkDownloadTask, null);
                ThreeThreadPool.execute(checkTask);
            }
        } else if ("checkSingleUpdateDownload".equals(checkType)) {
            Serializable serializedRecord = intent.getSerializableExtra("downloadRecord");
            // instanceof also rejects a missing extra, because it is false for null.
            if (serializedRecord instanceof DownloadRecord) {
                DownloadRecord record = (DownloadRecord) serializedRecord;
                startDownload(record);
            }
        } else if ("cancleSingleDownload".equals(checkType)) {
            Serializable serializedRecord = intent.getSerializableExtra("downloadRecord");
            if (serializedRecord instanceof DownloadRecord) {
                DownloadRecord record = (DownloadRecord) serializedRecord;
                // Cancelling a finished or missing task does nothing, and the city lists are then
                // left unchanged.
                FutureTask task = (FutureTask) downloadTasks.get(record.cityId);
                if (task != null && !task.isDone() && !task.isCancelled()) {
                    task.cancel(true);
                    synchronized (lock) {
                        downloadingCityIds.remove(record.cityId);
                    }

                    downloadTasks.remove(record.cityId);
                }
            }
        } else if ("cancleAllDownload".equals(checkType)) {
            cancelAllDownloads();
        }
        Logger.info("UpdateService", "onStartCommand finish:" + System.currentTimeMillis());
        return ret;
    }
}
