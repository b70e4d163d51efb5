/*
 * Shows the offline data package of each city in two header lists, one of downloaded cities and
 * one of hot cities, above an expandable list of city groups. onCreate builds the views, registers
 * a receiver for download-percent broadcasts and starts the city-list loader with the handler.
 * showCityLists fills the header lists only after both setDataLoaded and setCityListLoaded have
 * run. updateCityState derives each city's dataStatus, size and percent from the update info, the
 * database records and the file on disk, and bindCityView turns that into the visible item. The
 * static helpers start tasks, submit UpdateCheckTask jobs with counters kept in
 * DownloadStateConstants, and add or remove header items, with viewCache mapping each cityId to
 * its view.
 */
package com.baidu.bus.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.query.DownloadCityListLoader;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.executor.EightThreadPool;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.route.StationGroup;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.baidu.bus.util.AppUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class OfflineDataManageActivity extends BaseActivity {
    /**
     * Obtained in onCreate and closed and set to null in onDestroy; every record lookup and delete
     * in this class goes through its DAOs.
     */
    GlobalDbHelper dbHelper;
    /**
     * Created in onCreate with the handler; loadCityList is called there and cancelCityList in
     * onDestroy.
     */
    private DownloadCityListLoader cityListLoader;
    /**
     * Registered for the download-percent action in onCreate and unregistered in onDestroy.
     */
    private DownloadProgressReceiver downloadReceiver;

    /**
     * Shown at the start of onCreate. dismissLoading acts only while this is non-null, and
     * clearLoadingPopup sets it back to null.
     */
    PopupWindow loadingPopup;

    /**
     * Built in the constructor, so it exists before onCreate passes it to the city-list loader.
     */
    Handler handler;

    /**
     * Header container for hot-city items; by the divider rule used throughout, only its last item
     * hides its divider.
     */
    LinearLayout hotList;

    /**
     * Header container for downloaded-city items. The items follow the same rule as hotList, where
     * the last item hides its divider.
     */
    LinearLayout downloadedList;

    /**
     * Its look depends on whether it is the top bar. It gets the top-title drawable with 28 left
     * padding when no downloaded section sits above it, and a plain background color once one
     * does.
     */
    TextView hotTitle;

    /**
     * Visible only while downloadedList holds at least one item.
     */
    TextView downloadedTitle;

    /**
     * headerView is added to it as a list header, and the adapter supplies the grouped cities
     * below.
     */
    ExpandableListView listView;

    /**
     * Holds hotViews and downloadedViews, keyed by cityId. The add helpers check them to avoid
     * showing a city twice, and the remove helpers use them to find the view to take out.
     */
    ItemViewCache viewCache;
    CityListModel cityList;

    Integer updateInfoLock;

    /**
     * groups holds StationGroup objects whose items are UpdateState cities; localCities feeds the
     * downloaded list and remoteCities the hot list.
     */
    DataLists cityData;
    LayoutInflater inflater;

    /**
     * Inflated in onCreate and kept hidden until showCityLists has filled both lists.
     */
    View headerView;

    CityExpandableAdapter adapter;

    /**
     * Together with cityListLoaded, gates showCityLists; set only through setDataLoaded.
     */
    boolean dataLoaded;

    /**
     * Set only through setCityListLoaded.
     */
    boolean cityListLoaded;

    /**
     * Collects the progress bar, the percent text and the three operation icons inside fl_op of
     * one city item, for use by showPausedState and showDownloadingState.
     */
    static DownloadViewHolder createProgressHolder(OfflineDataManageActivity activity, View view) {
        DownloadViewHolder holder = new DownloadViewHolder(activity, (byte) 0);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        holder.percentText = (TextView) view.findViewById(R.id.tv_percent);
        FrameLayout flOp = (FrameLayout) view.findViewById(R.id.fl_op);
        holder.startIcon = (ImageView) flOp.findViewById(R.id.iv_op_start);
        holder.stopIcon = (ImageView) flOp.findViewById(R.id.iv_op_stop);
        holder.continueIcon = (ImageView) flOp.findViewById(R.id.iv_op_continue);
        return holder;
    }

    /**
     * Returns the first data record for the city, or null. A query exception is logged and also
     * yields null, so callers cannot tell a failure from a missing record.
     */
    private DataRecord findDataRecord(int id){
        DataRecord dataRecord = null;
        try{
            QueryBuilder<DataRecord, String> statement = dbHelper.getDataDao().queryBuilder();
            statement.where().eq("cityId", id);
            dataRecord = statement.queryForFirst();
        }catch (Exception ex){
            Logger.error("", Logger.stackTraceOf(ex));
        }
        return dataRecord;
    }
    
    /**
     * The handler is created here so that it already exists when onCreate hands it to
     * DownloadCityListLoader.
     */
    public OfflineDataManageActivity() {
        super();
        this.updateInfoLock = Integer.valueOf(0);
        // Both load flags start false, so showCityLists does nothing until each load has reported.
        this.dataLoaded = false;
        this.cityListLoaded = false;
        this.handler = new OfflineHandler(this);
    }
    
    /**
     * Turns a byte count into the bracketed size text of a city item, in K below 0.01 M and in M
     * from there on.
     */
    private static String formatSize(final float size) {
        final DecimalFormat df = new DecimalFormat("0.00");
        final float MB_SIZE = 1048576;
        String text = null;
        // Exactly zero gives an empty text, so a city with no known size shows no size at all.
        if (size == 0) {
            text = "";
        }
        else if (size / MB_SIZE < 0.01) {
            text = "(" + new DecimalFormat("0.00").format(size / 1024.0f) + "K)";
        }
        else {
            // For example, 5242880 bytes gives 5242880 / 1048576 = 5, shown as "(5.00M)".
            text = "(" + new DecimalFormat("0.00").format(size / MB_SIZE) + "M)";
        }
        return text;
    }

    // Local file of the city's data package for the version offered by the update info
    static String getDataFilePath(UpdateState state) {
        String path;
        // Without update info there is no version number to name the file, so the result is null.
        if (state.updateInfo == null) {
            path = null;
        }
        else {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStorageDirectory());
            builder.append("/Android/data/com.baidu.bus/files/");
            builder.append("/").append(state.cityId);
            // The file is named by the offered version under a directory named by the city, so
            // cityId 131 with versionCode 7 ends in "/131/7.bdp".
            builder.append("/").append(state.updateInfo.versionCode).append(".bdp");
            path = builder.toString();
        }
        return path;
    }
    
    /**
     * Posts the dismissal to the decor view instead of running it directly. It does nothing once
     * clearLoadingPopup has cleared the popup.
     */
    final void dismissLoading() {
        if (this.loadingPopup != null) {
            this.getWindow().getDecorView().post(new DismissPopupRunnable(this));
        }
    }

    /**
     * Each start helper builds a new task object per call and hands it its single argument, here
     * the group position.
     */
    static void startRefreshGroupTask(OfflineDataManageActivity activity, int groupPosition) {
        new RefreshGroupTask(activity).execute(new Integer[]{Integer.valueOf(groupPosition)});
    }

    static void startDownloadTask(OfflineDataManageActivity activity, UpdateState state) {
        new StartDownloadTask(activity).execute(new UpdateState[]{state});
    }

    // Progress and "continue" button visible: download paused
    static void showPausedState(DownloadViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.percentText.setVisibility(View.VISIBLE);
        holder.startIcon.setVisibility(View.GONE);
        holder.stopIcon.setVisibility(View.GONE);
        holder.continueIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Binds in refresh mode, for a view that already showed a city and must be reset first.
     */
    static boolean rebindCityView(OfflineDataManageActivity activity, UpdateState state, View view) {
        return activity.bindCityView(state, view, true);
    }
    
    /**
     * Fills one city item from its state. With isRefresh every child is first reset, because a
     * reused view keeps the visibility and text of its previous city. A state of 0 is resolved by
     * dataStatus: 0 and 3 become 1, 5 becomes 3 and 2 becomes 4. Statuses 6, 1 and 4 leave state
     * 0, so they are resolved again on the next bind. Returns false only for a null state or view.
     */
    final boolean bindCityView(final UpdateState state, final View view, final boolean isRefresh) {
    	int percent = 0;
    	// state 0-没有数据，1-有更新未下载，2-下载中，3-下载暂停，4最新（提示已最新）
        boolean bindSuccess = true;
        // A null state or view leaves every view untouched and reports false.
        if ((state == null) || (view == null)) {
            bindSuccess = false;
        }
        else {
            final TextView tvCityName = (TextView) view.findViewById(R.id.tv_cityname);
            final TextView tvDataSize = (TextView) view.findViewById(R.id.tv_datasize);
            final ImageView ivNew = (ImageView) view.findViewById(R.id.iv_new);
            final ProgressBar pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
            final TextView tvPercent = (TextView) view.findViewById(R.id.tv_percent);
            final TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            final FrameLayout flOp = (FrameLayout) view.findViewById(R.id.fl_op);
            final ImageView ivOpStart = (ImageView) flOp.findViewById(R.id.iv_op_start);
            final ImageView ivOpStop = (ImageView) flOp.findViewById(R.id.iv_op_stop);
            final ImageView ivOpContinue = (ImageView) flOp.findViewById(R.id.iv_op_continue);
            final RelativeLayout delete = (RelativeLayout)view.findViewById(R.id.delete_relativelayout);
            final LinearLayout divider = (LinearLayout)view.findViewById(R.id.divider_linearlayout);

            if (isRefresh) {
                tvCityName.setText("");
                tvDataSize.setText("");
                ivNew.setVisibility(View.GONE);
                pbDownload.setVisibility(View.GONE);
                pbDownload.setProgress(0);
                tvPercent.setVisibility(View.GONE);
                tvDesc.setText("");
                tvDesc.setVisibility(View.GONE);
                flOp.setVisibility(View.GONE);
                ivOpStart.setVisibility(View.GONE);
                ivOpStop.setVisibility(View.GONE);
                ivOpContinue.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                // Reset shows the divider, so a caller that places the item last has to hide it
                // afterwards, as the add helpers do.
                divider.setVisibility(View.VISIBLE);
            }
            tvCityName.setText(state.name);
            
            //城市item删除按钮相关操作开始
            view.setTag(R.id.tag_city, state);
            view.setTag(R.id.tag_delete, false);
            
            //设置删除按钮的控件内容
            flOp.setTag(state);//与下载图标直接关联
            // The delete area also carries the state, so DeleteClickListener can read it from the
            // clicked view.
            delete.setTag(state);
            //城市item删除按钮相关操作结束
            
            percent = state.percent;
            // Only state 0 is resolved through dataStatus. The other states are drawn as they are
            // and keep their value, so a state set by a download or by updateCityState wins over
            // dataStatus.
            switch (state.state) {
                case 0: {
                	switch (state.dataStatus) {
					case 0: // 0-取网数据，网络新增
						// Statuses 0 and 3 are set only when update info exists, so updateInfo
						// is non-null here.
						tvDataSize.setText(formatSize(state.updateInfo.size));
	                    ivNew.setVisibility(View.VISIBLE);
	                    flOp.setVisibility(View.VISIBLE);
	                    ivOpStart.setVisibility(View.VISIBLE);
	                    state.state = 1;
						break;
					case 3:	// 3-取网数据，有更新，没下载
						tvDataSize.setText(formatSize(state.updateInfo.size));
	                    ivNew.setVisibility(View.VISIBLE);
	                    flOp.setVisibility(View.VISIBLE);
	                    ivOpStart.setVisibility(View.VISIBLE);
	                    state.state = 1;
						break;
					case 5: // 5-取网数据，下载了部分
						// For dataStatus 5, size holds the full package size, while percent holds the
						// percent already downloaded.
						tvDataSize.setText(formatSize(state.size));
	                    ivNew.setVisibility(View.VISIBLE);
	                    pbDownload.setProgress(percent);
	                    pbDownload.setVisibility(View.VISIBLE);
	                    tvPercent.setText(percent + "%");
	                    tvPercent.setVisibility(View.VISIBLE);
	                    flOp.setVisibility(View.VISIBLE);
	                    ivOpStart.setVisibility(View.GONE);
	                    ivOpStop.setVisibility(View.GONE);
	                    ivOpContinue.setVisibility(View.VISIBLE);
	                    state.state = 3;	//3-下载暂停
						break;
					case 2: // 2-取库数据，没有更新，没下载
						tvDataSize.setText(formatSize(state.size));
						tvDesc.setText(getString(R.string.offlinedata_manage_latest));
						tvDesc.setVisibility(View.VISIBLE);
						state.state = 4;	//4-最新，提示已最新
						break;
					case 6:	// 6-取库数据，有下载record，没有数据record
						tvDataSize.setText(formatSize(state.size));
	                    tvDesc.setText(getString(R.string.offlinedata_manage_noupdateinfo));
	                    tvDesc.setVisibility(View.VISIBLE);
						break;
					case 1: // 1-取网数据，网络没数据
						tvDataSize.setText(formatSize(state.size));
	                    tvDesc.setText(getString(R.string.offlinedata_manage_noupdateinfo));
	                    tvDesc.setVisibility(View.VISIBLE);
						break;
					case 4: // 4-取库数据，本地record
						tvDataSize.setText(formatSize(state.size));
	                    tvDesc.setText(getString(R.string.offlinedata_manage_noupdateinfo));
	                    tvDesc.setVisibility(View.VISIBLE);
						break;
					}
                    break;
                }
                // Shows the offered package size from updateInfo, not state.size.
                case 1: {// 1-有更新未下载
                    tvDataSize.setText(formatSize(state.updateInfo.size));
                    ivNew.setVisibility(View.VISIBLE);
                    flOp.setVisibility(View.VISIBLE);
                    ivOpStart.setVisibility(View.VISIBLE);
                    state.state = 1;
                    break;
                }
                case 3: {// 3-下载暂停
                    // The paused look is progress with the continue icon; compare case 2, which
                    // shows the stop icon instead.
                    tvDataSize.setText(formatSize(state.updateInfo.size));
                    pbDownload.setProgress(percent);
                    tvPercent.setText(percent + "%");
                    pbDownload.setVisibility(View.VISIBLE);
                    tvPercent.setVisibility(View.VISIBLE);
                    ivNew.setVisibility(View.VISIBLE);
                    flOp.setVisibility(View.VISIBLE);
                    ivOpStart.setVisibility(View.GONE);
                    ivOpStop.setVisibility(View.GONE);
                    ivOpContinue.setVisibility(View.VISIBLE);
                    state.state = 3;
                    break;
                }
                // While downloading, only the stop icon of the three operation icons is visible.
                case 2: {// 2-下载中
                    tvDataSize.setText(formatSize(state.updateInfo.size));
                    pbDownload.setProgress(percent);
                    tvPercent.setText(percent + "%");
                    pbDownload.setVisibility(View.VISIBLE);
                    tvPercent.setVisibility(View.VISIBLE);
                    ivNew.setVisibility(View.VISIBLE);
                    flOp.setVisibility(View.VISIBLE);
                    ivOpStart.setVisibility(View.GONE);
                    ivOpStop.setVisibility(View.VISIBLE);
                    ivOpContinue.setVisibility(View.GONE);
                    state.state = 2;
                    break;
                }
                // Shows state.size with the latest-version text and no operation icons, so the
                // item offers no download.
                case 4: {// 4-最新（提示已最新）
                    tvDataSize.setText(formatSize(state.size));
                    tvDesc.setText(OfflineDataManageActivity.this.getString(R.string.offlinedata_manage_latest));
                    tvDesc.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // New listeners are set on every bind and replace those of any city the reused view
            // showed before.
            view.setOnClickListener(new ToggleDeleteClickListener(this));
            tvDesc.setOnClickListener(new LatestClickListener(this));
            flOp.setOnClickListener(new DownloadButtonClickListener(this));
            delete.setOnClickListener(new DeleteClickListener(this));
        }
        return bindSuccess;
    }

    /**
     * Scans every group in order and returns the first city whose cityId matches, or null.
     */
    static UpdateState findCityState(OfflineDataManageActivity activity, int cityId) {
        // Looks through all groups in order, so the first match wins if a cityId appears in more
        // than one group.
        int groupCount = activity.cityData.groups.size();
        for (int i = 0; i < groupCount; i++) {
            List cities = ((StationGroup) activity.cityData.groups.get(i)).items;
            int cityCount = cities.size();
            for (int j = 0; j < cityCount; j++) {
                UpdateState city = (UpdateState) cities.get(j);
                if (city.cityId == cityId) {
                    return city;
                }
            }
        }
        return null;
    }
    
    /**
     * Same lookup as findDataRecord for the download record; no match or a logged exception yields
     * null.
     */
    final DownloadRecord findDownloadRecord(final int cityId) {
        DownloadRecord record = null;
        try {
            final QueryBuilder<DownloadRecord, String> statement = this.dbHelper.getDownloadDao().queryBuilder();
            statement.where().eq("cityId", cityId);
            record = statement.queryForFirst();
        }
        catch (Exception ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }
        return record;
    }

    static void startCancelDownloadTask(OfflineDataManageActivity activity, UpdateState state) {
        new CancelDownloadTask(activity).execute(new UpdateState[]{state});
    }

    static void startLoadCityListTask(OfflineDataManageActivity activity, CityListModel model) {
        new LoadCityListTask(activity).execute(new CityListModel[]{model});
    }

    // Progress and "stop" button visible: download running
    static void showDownloadingState(DownloadViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.percentText.setVisibility(View.VISIBLE);
        holder.startIcon.setVisibility(View.GONE);
        holder.stopIcon.setVisibility(View.VISIBLE);
        holder.continueIcon.setVisibility(View.GONE);
    }
    
    /**
     * Derives dataStatus, size and percent for one city from the update info, its data record and its
     * download record. size is a byte count shown by formatSize: bytes already on disk for a
     * partial download, the offered package size, or the local file length. When info is present
     * it is copied into updateInfo, so bindCityView may read updateInfo.size for statuses 0 and
     * 3. state.state is changed only to 2, and only while the service is downloading that city.
     */
    static void updateCityState(final UpdateState state, final DataUpdateInfo info, final DataRecord dr, final DownloadRecord dwr) {
    	long size = 0L;	// state.size
    	// With update info present, dataStatus can only become 0, 2, 3 or 5.
    	if (info != null) {
            state.updateInfo = info;
            // No data record: a download record means a partial download (5), and without one the
            // city is new on the network (0).
            if (dr == null) {
                if (dwr == null) {
                    state.dataStatus = 0;	// 0-取网数据，网络新增
                    state.size = size;
                }
                else {
                    // The partial file recorded by the download record decides how many bytes
                    // count as done.
                    final File file = new File(dwr.localPath);
                    // A missing file, or one longer than the recorded size, counts as 0 bytes,
                    // which keeps percent within 0..100.
                    if (file.exists() && file.length() <= dwr.size) {
                        size = file.length();
                    }
                    
                    // The 100L forces long arithmetic, so a large byte count cannot overflow int.
                    // For example, 3145728 bytes on disk of a dwr.size of 12582912 gives percent 25.
                    // dwr.size must not be zero, or the long division throws ArithmeticException.
                    state.percent = (int)(100L * size / dwr.size);
                    // Otherwise state.state is left as it was, and bindCityView later turns a
                    // state of 0 into 3 (paused) for dataStatus 5.
                    if (UpdateService.isCityDownloading(state.cityId)) {
                        state.state = 2; // 2-下载中
                    }
                    state.size = info.size;
                    state.dataStatus = 5; // 5-取网数据，下载了部分
                }
            }
            else if (dwr == null) {
                // The data record counts only if its file still exists; a missing file makes the
                // city new again (0).
                if (new File(dr.localPath).exists()) {
                	// For example, a stored version of 3 against an offered versionCode of 4 gives
                	// 3 (update available), and equal versions give 2 (latest).
                	if (dr.version < info.versionCode) {
                		state.dataStatus = 3; // 3-取网数据，有更新，没下载
					}
                	else {
                		state.dataStatus = 2; // 2-取库数据，没有更新，没下载
					}
                    // Both statuses 3 and 2 report the offered package size, not the stored file
                    // length.
                    state.size = info.size;
                }
                else {
                    state.dataStatus = 0; // 0-取网数据，网络新增
                    state.size = size;
                }
            }
            else {
                // With both records present the download record takes priority, and the city is
                // treated as a partial download exactly as when only a download record exists.
                final File file = new File(dwr.localPath);
                if (file.exists() && file.length() <= dwr.size) {
                    size = file.length();
                }
                
                state.percent = (int)(100L * size / dwr.size);
                if (UpdateService.isCityDownloading(state.cityId)) {
                    state.state = 2; // 2-下载中
                }
                state.size = info.size;
                state.dataStatus = 5; // 5-取网数据，下载了部分
            }
        }
        else if (dr == null) {
            if (dwr == null) {
                state.dataStatus = 1; // 1-取网数据，网络没数据
                state.size = size;
            }
            else {
                // Same rule as above: a missing or overlong partial file counts as 0 bytes.
                final File file = new File(dwr.localPath);
                if (file.exists() && file.length() <= dwr.size) {
                    size = file.length();
                }
                
                // size here is the partial file length, not a package size, since no update info
                // is there to give one.
                state.dataStatus = 6; // 6-取库数据，有下载record，没有数据record
                state.size = size;
            }
        }
        else if (dwr == null) {
        	// A stored data file without update info counts as local data (4) with its actual
        	// length; a missing file falls back to 1.
        	File file = new File(dr.localPath);
            if (file.exists()) {
            	state.dataStatus = 4; // 4-取库数据，本地record
            	state.size = file.length();
            }
            else {
                state.dataStatus = 1; // 1-取网数据，网络没数据
                state.size = size;
            }
        }
        else {
            // As in the branch with update info, a download record wins over the data record and
            // yields status 6 with the partial length.
            final File file = new File(dwr.localPath);
            if (file.exists() && file.length() <= dwr.size) {
                size = file.length();
            }
            
            state.dataStatus = 6; // 6-取库数据，有下载record，没有数据record
            state.size = size;
        }
    }

    /**
     * Exposes findDataRecord to code outside this class.
     */
    static DataRecord getDataRecord(OfflineDataManageActivity activity, int cityId) {
        return activity.findDataRecord(cityId);
    }

    /**
     * Starts a RefreshCityTask with no arguments.
     */
    static void startRefreshCityTask(OfflineDataManageActivity activity) {
        new RefreshCityTask(activity).execute(new Void[0]);
    }

    /**
     * Starts a SingleUpdateTask for one city.
     */
    static void startSingleUpdateTask(OfflineDataManageActivity activity, UpdateState state) {
        new SingleUpdateTask(activity).execute(new UpdateState[]{state});
    }

    /**
     * Starts a RefreshSelectedTask with no arguments.
     */
    static void startRefreshSelectedTask(OfflineDataManageActivity activity) {
        new RefreshSelectedTask(activity).execute(new Void[0]);
    }

    // Removes the city's data file and download file together with their records
    static void deleteCityData(OfflineDataManageActivity activity, UpdateState state) {
        try {
            Dao<DataRecord, String> dataDao = activity.dbHelper.getDataDao();
            QueryBuilder<DataRecord, String> dataQuery = dataDao.queryBuilder();
            dataQuery.where().eq("cityId", state.cityId);
            // Each file is deleted before its record is removed, so the path is read while the
            // record still exists.
            DataRecord dataRecord = dataDao.queryForFirst(dataQuery.prepare());
            if (dataRecord != null) {
                File file = new File(dataRecord.localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            dataDao.delete(dataRecord);
            Dao<DownloadRecord, String> downloadDao = activity.dbHelper.getDownloadDao();
            QueryBuilder<DownloadRecord, String> downloadQuery = downloadDao.queryBuilder();
            downloadQuery.where().eq("cityId", state.cityId);
            // The download record is looked up the same way as the data record, also by cityId.
            DownloadRecord downloadRecord = downloadQuery.queryForFirst();
            if (downloadRecord != null) {
                File file = new File(downloadRecord.localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            downloadDao.delete(downloadRecord);
            // With both records passed as null, dataStatus becomes 0 when updateInfo is set and 1
            // otherwise, and size becomes 0.
            updateCityState(state, state.updateInfo, null, null);
            // State 0 makes the next bind resolve from dataStatus. Status 0 shows the start icon,
            // and status 1 shows the no-update text.
            state.state = 0;
            state.percent = -1;
        }
        catch (Exception ex) {
            // Any exception ends the delete with the failure toast. Files or records already
            // removed by then stay removed, and the in-memory state is left as it was.
            Logger.error("", Logger.stackTraceOf(ex));
            AppUtils.showToast(activity, activity.getString(R.string.delete_fail), Toast.LENGTH_SHORT);
            return;
        }
        AppUtils.showToast(activity, activity.getString(R.string.delete_succeed), Toast.LENGTH_SHORT);
    }

    // Mode 3: cities of the expanded group, mode 1: downloaded cities
    static void refreshGroupStates(OfflineDataManageActivity activity, int groupPosition) {
        List cities = ((StationGroup) activity.cityData.groups.get(groupPosition)).items;
        // finishedCount and selectedGroupPosition are set before any task is submitted, so they
        // are in place when the first task runs.
        int cityCount = DownloadStateConstants.finishedCount = cities.size();
        DownloadStateConstants.selectedGroupPosition = groupPosition;
        for (int i = 0; i < cityCount; i++) {
            // Each city of the group gets its own mode-3 check on EightThreadPool.
            EightThreadPool.execute(new UpdateCheckTask(activity, (UpdateState) cities.get(i), 3));
        }
        int downloadedCount = activity.cityData.localCities.size();
        // downloadingCount counts hot and downloaded cities together, but only the downloaded ones
        // get tasks in this method.
        DownloadStateConstants.downloadingCount = activity.cityData.remoteCities.size() + downloadedCount;
        for (int i = 0; i < downloadedCount; i++) {
            EightThreadPool.execute(new UpdateCheckTask(activity, (UpdateState) activity.cityData.localCities.get(i), 1));
        }
    }

    static void removeDownloadedCityView(OfflineDataManageActivity activity, UpdateState state) {
        int childCount = activity.downloadedList.getChildCount();
        // An empty list, or a city with no cached view, leaves everything unchanged.
        if (childCount != 0) {
            View view = activity.viewCache.downloadedViews.get(state.cityId);
            if (view != null) {
                // Removing the last item hides the downloaded section and turns the hot title back
                // into the top bar, matching showCityLists when no city is downloaded.
                if (childCount == 1) {
                    activity.downloadedTitle.setVisibility(View.GONE);
                    activity.hotTitle.setVisibility(View.VISIBLE);
                    activity.hotTitle.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.bg_offlinedata_manage_top_title));
                    activity.hotTitle.setPadding(28, 0, 0, 0);
                }
                else if (activity.downloadedList.getChildAt(childCount - 1).equals(view)) {
                    // the item before the removed last one becomes the last: hide its divider
                    activity.downloadedList.getChildAt(childCount - 2)
                            .findViewById(R.id.divider_linearlayout).setVisibility(View.GONE);
                }
                activity.downloadedList.removeView(view);
                // The cache entry goes with the view, so a later addDownloadedCityView for this
                // city builds a new item.
                activity.viewCache.downloadedViews.remove(Integer.valueOf(state.cityId));
            }
        }
    }

    /**
     * Acts only for cities in the hot list and only if no view is cached for that cityId, so a city
     * is never shown twice there. The new item goes last without a divider, and the previous last
     * item gets its divider back.
     */
    static void addHotCityView(OfflineDataManageActivity activity, UpdateState state) {
        int cityId = state.cityId;
        List hotCities = activity.cityData.remoteCities;
        UpdateState hotCity = null;
        // A null or empty hot list means no city can match, and nothing is added.
        if (hotCities != null && !hotCities.isEmpty()) {
            int hotCount = hotCities.size();
            for (int i = 0; i < hotCount; i++) {
                UpdateState candidate = (UpdateState) hotCities.get(i);
                if (candidate.cityId == cityId) {
                    hotCity = candidate;
                    break;
                }
            }
        }
        if (hotCity != null) {
            int childCount = activity.hotList.getChildCount();
            // The first hot item also makes the hot title and list visible, since
            // removeHotCityView may have hidden the title.
            if (childCount == 0) {
                View view = activity.inflater.inflate(R.layout.offlinedata_manage_city_item, null);
                // A freshly inflated view has no stale content, so binding without reset is
                // enough.
                activity.bindCityView(state, view, false);
                view.findViewById(R.id.divider_linearlayout).setVisibility(View.GONE);
                activity.hotList.addView(view);
                activity.viewCache.hotViews.put(state.cityId, view);
                activity.hotTitle.setVisibility(View.VISIBLE);
                activity.hotList.setVisibility(View.VISIBLE);
            }
            else if (activity.viewCache.hotViews.get(state.cityId) == null) {
                View view = activity.inflater.inflate(R.layout.offlinedata_manage_city_item, null);
                activity.bindCityView(state, view, false);
                view.findViewById(R.id.divider_linearlayout).setVisibility(View.GONE);
                // The old last item gets its divider back, because the new item now comes after
                // it.
                View lastChild = activity.hotList.getChildAt(childCount - 1);
                if (lastChild != null) {
                    lastChild.findViewById(R.id.divider_linearlayout).setVisibility(View.VISIBLE);
                }
                activity.hotList.addView(view);
                activity.viewCache.hotViews.put(state.cityId, view);
            }
        }
    }

    /**
     * The first downloaded item shows the downloaded section and turns the hot title into a plain
     * bar, since it is no longer at the top. The state is added to downloadedCities only if no
     * entry has the same cityId.
     */
    static void addDownloadedCityView(OfflineDataManageActivity activity, UpdateState state) {
        int childCount = activity.downloadedList.getChildCount();
        // The first downloaded item also shows the section title and list and recolors the hot
        // title, which then returns.
        if (childCount == 0) {
            View view = activity.inflater.inflate(R.layout.offlinedata_manage_city_item, null);
            activity.bindCityView(state, view, false);
            view.findViewById(R.id.divider_linearlayout).setVisibility(View.GONE);
            activity.downloadedList.addView(view);
            activity.viewCache.downloadedViews.put(state.cityId, view);
            // The state is listed in localCities only if no entry shares its cityId, so repeated
            // adds keep one entry per city.
            boolean listed = false;
            int downloadedCount = activity.cityData.localCities.size();
            for (int i = 0; i < downloadedCount; i++) {
                if (((UpdateState) activity.cityData.localCities.get(i)).cityId == state.cityId) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                activity.cityData.localCities.add(state);
            }
            activity.downloadedTitle.setVisibility(View.VISIBLE);
            activity.downloadedList.setVisibility(View.VISIBLE);
            // The hot title now sits below the downloaded section, so it gets a plain color
            // instead of the top-title drawable.
            activity.hotTitle.setBackgroundColor(Color.parseColor("#54adb4"));
            return;
        }
        // Later items are added only for cities without a cached view, with the same divider
        // handover as in addHotCityView.
        if (activity.viewCache.downloadedViews.get(state.cityId) == null) {
            View view = activity.inflater.inflate(R.layout.offlinedata_manage_city_item, null);
            activity.bindCityView(state, view, false);
            view.findViewById(R.id.divider_linearlayout).setVisibility(View.GONE);
            View lastChild = activity.downloadedList.getChildAt(childCount - 1);
            if (lastChild != null) {
                lastChild.findViewById(R.id.divider_linearlayout).setVisibility(View.VISIBLE);
            }
            activity.downloadedList.addView(view);
            activity.viewCache.downloadedViews.put(state.cityId, view);
            boolean listed = false;
            int downloadedCount = activity.cityData.localCities.size();
            for (int i = 0; i < downloadedCount; i++) {
                if (((UpdateState) activity.cityData.localCities.get(i)).cityId == state.cityId) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                activity.cityData.localCities.add(state);
            }
        }
    }

    /**
     * Mirrors removeDownloadedCityView for the hot list, but only hides the hot title when the
     * last item goes; hotList and the downloaded section are left as they are.
     */
    static void removeHotCityView(OfflineDataManageActivity activity, UpdateState state) {
        int childCount = activity.hotList.getChildCount();
        if (childCount != 0) {
            View view = activity.viewCache.hotViews.get(state.cityId);
            if (view != null) {
                if (childCount == 1) {
                    activity.hotTitle.setVisibility(View.GONE);
                }
                else if (activity.hotList.getChildAt(childCount - 1).equals(view)) {
                    activity.hotList.getChildAt(childCount - 2)
                            .findViewById(R.id.divider_linearlayout).setVisibility(View.GONE);
                }
                activity.hotList.removeView(view);
                activity.viewCache.hotViews.remove(Integer.valueOf(state.cityId));
            }
        }
    }

    /**
     * Deletion is refused while the city is downloading, while a data session is open for the
     * current city, or when nothing is stored locally (dataStatus 0 or 1) unless the download is
     * paused. A refusal is only logged.
     */
    static boolean canDeleteCity(OfflineDataManageActivity activity, UpdateState state) {
        boolean canDelete = false;
        if (state != null) {
            // A running download has to be stopped before its files can go.
            if (UpdateService.isCityDownloading(state.cityId)) {
                Logger.warn("", activity.getString(R.string.offlinedata_manage_stopdownload_before_delete));
            }
            else if (OfflineDataController.getInstance().isDatabaseOpen()
                    && Integer.toString(state.cityId).equals(App.getDataManager().getLastCityId())) {
                Logger.warn("", activity.getString(R.string.offlinedata_manage_close_before_delete));
            }
            else if (state.state != 3 && (state.dataStatus == 0 || state.dataStatus == 1)) {
                Logger.warn("", activity.getString(R.string.offlinedata_manage_empty_before_delete));
            }
            else {
                canDelete = true;
            }
        }
        return canDelete;
    }

    // Mode 1: downloaded cities, mode 2: hot cities
    static void refreshListStates(OfflineDataManageActivity activity) {
        int downloadedCount = activity.cityData.localCities.size();
        int hotCount = activity.cityData.remoteCities.size();
        // The counter is set before any task is submitted.
        DownloadStateConstants.downloadingCount = downloadedCount + hotCount;
        for (int i = 0; i < downloadedCount; i++) {
            // Downloaded cities get mode-1 checks and hot cities mode-2 checks, all on
            // EightThreadPool.
            EightThreadPool.execute(new UpdateCheckTask(activity, (UpdateState) activity.cityData.localCities.get(i), 1));
        }
        for (int i = 0; i < hotCount; i++) {
            EightThreadPool.execute(new UpdateCheckTask(activity, (UpdateState) activity.cityData.remoteCities.get(i), 2));
        }
    }

    /**
     * One of the two flags that showCityLists waits for.
     */
    static void setDataLoaded(OfflineDataManageActivity activity) {
        activity.dataLoaded = true;
    }

    // Fills the header lists once both loads have finished
    static void showCityLists(OfflineDataManageActivity activity) {
        if (activity.dataLoaded && activity.cityListLoaded) {
            // Clearing first keeps a repeated call from duplicating downloaded items.
            activity.downloadedList.removeAllViews();
            int downloadedCount = activity.cityData.localCities.size();
            for (int i = 0; i < downloadedCount; i++) {
                UpdateState state = (UpdateState) activity.cityData.localCities.get(i);
                View view = activity.inflater.inflate(R.layout.offlinedata_manage_city_item, null);
                // Items after the first are bound to freshly inflated views, so no reset is
                // needed; the last item's divider stays as inflated.
                activity.bindCityView(state, view, false);
                activity.downloadedList.addView(view);
                activity.viewCache.downloadedViews.put(state.cityId, view);
                if (i != downloadedCount - 1) {
                    view.findViewById(R.id.divider_linearlayout).setVisibility(View.VISIBLE);
                }
            }
            // With no downloaded city, the hot title becomes the top bar, as in
            // removeDownloadedCityView.
            if (downloadedCount > 0) {
                activity.downloadedTitle.setVisibility(View.VISIBLE);
                activity.downloadedList.setVisibility(View.VISIBLE);
            }
            else {
                activity.hotTitle.setBackgroundDrawable(activity.getResources()
                        .getDrawable(R.drawable.bg_offlinedata_manage_top_title));
                activity.hotTitle.setPadding(28, 0, 0, 0);
            }
            int hotCount = activity.cityData.remoteCities.size();
            for (int i = 0; i < hotCount; i++) {
                // A hot city that is also downloaded is skipped, so each city appears in only one
                // header list.
                UpdateState state = (UpdateState) activity.cityData.remoteCities.get(i);
                int downloadedSize = activity.cityData.localCities.size();
                boolean downloaded = false;
                for (int j = 0; j < downloadedSize; j++) {
                    if (((UpdateState) activity.cityData.localCities.get(j)).cityId == state.cityId) {
                        downloaded = true;
                    }
                }
                if (!downloaded) {
                    View view = activity.inflater.inflate(R.layout.offlinedata_manage_city_item, null);
                    activity.bindCityView(state, view, false);
                    activity.hotList.addView(view);
                    activity.viewCache.hotViews.put(state.cityId, view);
                    if (i != hotCount - 1) {
                        view.findViewById(R.id.divider_linearlayout).setVisibility(View.VISIBLE);
                    }
                }
            }
            // If every hot city was downloaded, the hot title is hidden as well.
            if (activity.hotList.getChildCount() == 0) {
                activity.hotTitle.setVisibility(View.GONE);
            }
            // The header and list become visible only here, after both loads, and the loading
            // popup is then dismissed.
            activity.headerView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.dismissLoading();
        }
    }

    /**
     * The other flag showCityLists waits for.
     */
    static void setCityListLoaded(OfflineDataManageActivity activity) {
        activity.cityListLoaded = true;
    }

    /**
     * After this, dismissLoading no longer posts anything.
     */
    static void clearLoadingPopup(OfflineDataManageActivity activity) {
        activity.loadingPopup = null;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The loading popup is shown before the content view is set and stays until showCityLists
        // dismisses it.
        super.onCreate(savedInstanceState);
        // The cache and city data exist before the loader can report anything through the handler.
        this.viewCache = new ItemViewCache(this);
        this.cityData = new DataLists(this);
        this.loadingPopup = AppUtils.showLoadingPopup(this, null, 1);
        ((ImageView)this.loadingPopup.getContentView().findViewById(R.id.img_loading_desc)).setBackgroundResource(R.drawable.loading_desc_getcitylist);
        this.setContentView(R.layout.offlinedata_manage_layout);
        this.inflater = LayoutInflater.from(this);
        this.headerView = this.inflater.inflate(R.layout.offlinedata_manage_header, null);
        this.downloadedTitle = (TextView)this.headerView.findViewById(R.id.offlinedata_manage_downloadedcities_title);
        this.downloadedList = (LinearLayout)this.headerView.findViewById(R.id.offlinedata_manage_downloadedcities);
        this.hotTitle = (TextView)this.headerView.findViewById(R.id.offlinedata_manage_hotcities_title);
        this.hotList = (LinearLayout)this.headerView.findViewById(R.id.offlinedata_manage_hotcities);
        (this.listView = (ExpandableListView)this.findViewById(R.id.expandlistview_all_cities)).setGroupIndicator(null);
        // The header is added before setAdapter, which older ListView versions require.
        this.listView.addHeaderView(this.headerView);
        this.listView.setOnGroupExpandListener(new GroupExpandListener(this));
        this.adapter = new CityExpandableAdapter(this);
        this.listView.setAdapter(this.adapter);
        // Title bar setup uses fields and methods inherited from BaseActivity; the left button
        // finishes the screen.
        this.hideTitleRightViews();
        this.titleLeftButton.setImageResource(R.drawable.icon_back);
        this.titleLeftButton.setOnClickListener(new FinishClickListener(this));
        this.titleText.setText(this.getResources().getString(R.string.offlinedata_manage));
        // The helper is taken with the application context, not the activity.
        this.dbHelper = GlobalDbHelper.getInstance(this.getApplicationContext());
        
        // 动态注册下载进度广播
        downloadReceiver = new DownloadProgressReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.baidu.bus.ACTION.DOWNLOAD_PERCENT");
        // The receiver is registered before the loader starts, so progress broadcasts arriving
        // during loading are received.
        registerReceiver(downloadReceiver, intentFilter);

        // The loader starts last, once every view, the cache and dbHelper are set up for its
        // results.
        this.cityListLoader = new DownloadCityListLoader(this.handler);
        this.cityListLoader.loadCityList();
    }
    
    @Override
    protected void onDestroy() {
        // dbHelper is set to null after closing, so it is not closed twice.
        if (this.dbHelper != null) {
            this.dbHelper.close();
            this.dbHelper = null;
        }
        // The receiver is unregistered only if onCreate got far enough to create it.
        if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
        // Cancels the city-list request started in onCreate before the activity is torn down.
        this.cityListLoader.cancelCityList();
        super.onDestroy();
    }

}
