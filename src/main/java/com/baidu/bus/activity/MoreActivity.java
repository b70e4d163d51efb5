/*
 * Shows the "More" screen: current city, data source mark, alarm route and new-version marker, and
 * turns each click into another screen, a confirmation dialog or a background task. onCreate binds
 * the views and registers the data-done and network receivers. onDestroy detaches and cancels the
 * pending upgrade request, cancels the data check task, closes the database helper and unregisters
 * both receivers. Static helpers take the activity as a parameter and change its fields or show
 * its dialogs. A successful return from the city picker forces online mode and starts a data
 * check. onResume handles at most one pending task for the current city.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.model.VersionModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.UpgradeRequest;
import com.baidu.bus.network.NetworkChangedReceiver;
import com.baidu.bus.network.NetworkStatus;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.bus.widget.BusAppWidget;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout offlineDataLayout;
    private RelativeLayout changeCityLayout;
    private TextView cityView;
    private TextView checkUpdateView;
    private LinearLayout checkUpdateLayout;
    private TextView feedbackView;
    private TextView aboutView;
    TextView alarmView;
    TextView alarmTextView;
    TextView alarmMarkView;
    ImageView alarmMarkIcon;
    PopupWindow dialogPopup;
    /**
     * Set to null by clearRefreshPopup; refreshData only tests it to decide whether to post
     * DismissProgressTask.
     */
    PopupWindow refreshPopup;
    PopupWindow datasourcePopup;

    GlobalDbHelper dbHelper;
    private MoreDataUpdateDoneReceiver updateDataDoneReceiver;
    private NetworkChangedReceiver networkReceiver;

    private UpgradeRequest upgradeRequest;
    /**
     * One callback instance for the activity's lifetime, so the same object can be added to each
     * new UpgradeRequest and removed again before cancelling it.
     */
    private ModelCallback upgradeCallback = new MoreNetCallback(this);

    /**
     * Read by showUpdateDialog for the file URL and description, so it must be set before that
     * method runs.
     */
    VersionModel updateInfo;

    ReplaceDownloadRecordTask downloadTask;

    /**
     * Keeps at most one live ReplaceDownloadRecordTask per activity. A task that is still running and not
     * cancelled is cancelled with interruption before the new one starts. A finished or already
     * cancelled task is left alone.
     */
    static void startDownloadTask(MoreActivity activity, DownloadRecord record) {
        if (activity.downloadTask != null && !activity.downloadTask.getStatus().equals(AsyncTask.Status.FINISHED)
                && !activity.downloadTask.isCancelled()) {
            activity.downloadTask.cancel(true);
        }
        activity.downloadTask = new ReplaceDownloadRecordTask(activity);
        // The record goes in as a one-element varargs array.
        activity.downloadTask.execute(new DownloadRecord[]{record});
    }

    /**
     * Parses the string and fires an ACTION_VIEW intent. Any exception, such as no app being able
     * to handle the URI, is logged through Logger and swallowed, so callers see no failure.
     */
    static void openUrl(MoreActivity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
    }

    /**
     * The alarm row is clickable only while the alarm is on. With it off the stored start and end
     * names are wiped, so the mark stays hidden until both are set again. The mark shows only when both
     * values are non-blank.
     */
    final void refreshAlarmView() {
        if (App.isAlarmOn()) {
            alarmView.setEnabled(true);
        } else {
            alarmView.setEnabled(false);
        }

        if (App.isAlarmOn()) {
            if (!AppUtils.isBlank(App.getAlarmStartName()) &&
                    !AppUtils.isBlank(App.getAlarmEndName())) {
                alarmTextView.setText(App.getAlarmStartName());
                alarmMarkView.setText(App.getAlarmEndName());
                alarmMarkView.setVisibility(View.VISIBLE);
                alarmMarkIcon.setVisibility(View.VISIBLE);
            } else {
                alarmTextView.setText(getResources().getString(R.string.cur_alarm_is_null));
                alarmMarkView.setVisibility(View.INVISIBLE);
                alarmMarkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            App.setAlarmStartName("");
            App.setAlarmEndName("");
            alarmTextView.setText(getResources().getString(R.string.cur_alarm_is_null));
            alarmMarkView.setVisibility(View.INVISIBLE);
            alarmMarkIcon.setVisibility(View.INVISIBLE);
        }
    }

    Handler handler = new MoreHandler(this);

    private TextView datasourceMarkView;
    Button datasourceButton;

    /**
     * Text and button background both follow OfflineMode.isOffline. It runs in onCreate, on every
     * onResume and after a city change, so the mark keeps up with switches made elsewhere.
     */
    final void refreshDatasourceMark() {
        if (OfflineMode.isOffline()) {
            datasourceMarkView.setText(getString(R.string.change_datasource_mark_string_offline));
            datasourceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.datasource_offline));
        } else {
            datasourceMarkView.setText(getString(R.string.change_datasource_mark_string_online));
            datasourceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.datasource_online));
        }
    }

    /**
     * The left (confirm) button gets MoreUpgradeConfirmListener with the download URL, and the
     * right button gets MoreUpgradeLaterListener. Both listeners hold the dialog. The fourth
     * argument is -1 here, where the alarm dialog passes a drawable id.
     */
    static void showUpdateDialog(MoreActivity activity) {
        String url = activity.updateInfo.file;
        String description = activity.updateInfo.desc;
        CustomDialog dialog = new CustomDialog(activity,
                activity.getResources().getString(R.string.update_title),
                description,
                -1,
                activity.getResources().getString(R.string.confirm),
                activity.getResources().getString(R.string.update_later));
        dialog.setBackground(activity.getResources().getDrawable(R.drawable.bg_dialogue_new));
        // setPadding takes raw pixels, so this is 50 px of left padding on the content text only.
        dialog.contentText.setPadding(50, 0, 0, 0);
        dialog.setLeftClickListener(new MoreUpgradeConfirmListener(activity, url, dialog));
        dialog.setRightClickListener(new MoreUpgradeLaterListener(activity, dialog));
        dialog.show();
    }

    /**
     * Reached from onClick when the alarm is off, the mode is offline and there is no
     * network. Only confirming does anything, through ClearDataClickListener.
     */
    final void showChangeDatasourceDialog() {
            CustomDialog dialog = new CustomDialog(this,
                    getString(R.string.change_datasource_title),
                    getString(R.string.change_datasource_desc_offline), 
                    -1,
                    getString(R.string.change_datasource_confirm),
                    getString(R.string.change_datasource_cancel));
            dialog.setLeftClickListener(new ClearDataClickListener(this, dialog));
            dialog.show();
    }
    
    /**
     * Reached from onResume when a pending entry matches the city, autoLocate is set and the alarm
     * is on. Only the confirm button gets a listener, ClearDataAndRefreshClickListener.
     */
    final void showLoadOfflineDataDialog() {
            CustomDialog dialog = new CustomDialog(this,
                    getString(R.string.load_offlinedata_title),
                    getString(R.string.load_offlinedata_desc), 
                    -1,
                    getString(R.string.confirm),
                    getString(R.string.cancel));
            dialog.setLeftClickListener(new ClearDataAndRefreshClickListener(this, dialog));
            dialog.show();
    }
    
    private SwitchDataSourceTask dataSourceSwitchTask;

    /**
     * Records the mobstat event "129" first, then starts a fresh SwitchDataSourceTask bound to
     * this activity.
     */
    final void switchDataSource() {

        com.baidu.mobstat.StatService.onEvent(this,
                              "129",
                              getResources().getString(R.string.log_129));

        dataSourceSwitchTask = new SwitchDataSourceTask(this);
        dataSourceSwitchTask.execute();
    }

    /**
     * Only drops the reference; it does not dismiss the window.
     */
    static void clearRefreshPopup(MoreActivity activity) {
        activity.refreshPopup = null;
    }

    /**
     * Starts a new MoreLoadDataTask on each call without keeping a reference to it.
     */
    final void startDataTask() {
            MoreLoadDataTask loadTask = new MoreLoadDataTask(this);
            loadTask.execute();
    }

    /**
     * Without network a toast is shown. If the refresh popup is open, DismissProgressTask is posted
     * to the decor view so it runs after the current UI work. With network, any earlier check
     * still running is cancelled first, so only one CheckDataUpdateTask is live.
     */
    final void refreshData() {
        if (!App.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, getResources().getString(R.string.net_exception), Toast.LENGTH_SHORT)
                    .show();
            if (refreshPopup != null) {
                getWindow().getDecorView().post(new DismissProgressTask(this));
            }
        } else {
        	cancelDataRefreshTask();
            dataRefreshTask = new CheckDataUpdateTask(this);
            dataRefreshTask.execute();
        }
    }

    /**
     * Holds the latest CheckDataUpdateTask so refreshData and onDestroy can cancel it.
     */
    private CheckDataUpdateTask dataRefreshTask;

    /**
     * Cancels only a task that is still running and not yet cancelled; cancel(true) may interrupt
     * its worker thread. Unlike the ReportErrorActivity version, the reference is kept afterwards.
     */
    private void cancelDataRefreshTask() {
        if(
        		this.dataRefreshTask != null && 
        		!this.dataRefreshTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
        		!this.dataRefreshTask.isCancelled()) {
        	this.dataRefreshTask.cancel(true);
        }
    }

    /**
     * UI only. Unlike refreshAlarmView, this leaves App's alarm start and end names untouched.
     */
    static void resetAlarmMark(MoreActivity activity) {
        activity.alarmTextView.setText(activity.getResources().getString(R.string.cur_alarm_is_null));
        activity.alarmMarkView.setVisibility(View.INVISIBLE);
        activity.alarmMarkIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the user to the home screen, then tears down global state in order: map manager
     * destroyed and cleared, app state reset, update service and alarm controller stopped. The
     * process is killed last, so every step above must finish first.
     */
    public final void exitApp() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        if (App.mapManager != null) {
            App.mapManager.destroy();
            App.mapManager = null;
        }

        App.resetState();
        App.stopUpdateService();
        App.stopAlarmController();

        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one onClick uses to open CityChangeActivity. Any other code, or a
        // cancelled result, skips the city refresh and goes straight to super.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Update Current City
            cityView.setText(String.format(getResources().getString(R.string.cur_city), App.getDataManager().getLastCityName()));
            if (App.mainActivity != null) {
                App.mainActivity.updateCityLabel();
                App.mainActivity.notifyCityChanged();
            }
            BusAppWidget.refreshAll(this);
            refreshAlarmView();
            
            SearchTransferActivity.updateCityMatch();

            // For the new city, the offline database is closed and the mode forced online, and
            // pending tasks are dropped before autoLocate is re-armed.
            OfflineDataController.getInstance().closeDatabase();
            
            OfflineMode.setOnline();
            App.pendingTasks.clear();
            App.autoLocate = true;
            
            // Runs after setOnline, so the mark now shows the online state.
            refreshDatasourceMark();
            
            // Starts an update check for the newly chosen city, or only shows the network toast
            // when offline.
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.equals(changeCityLayout)) {
            intent = new Intent();
            intent.setClass(this, CityChangeActivity.class);
            // Request code 0 ties this launch to the branch in onActivityResult.
            startActivityForResult(intent, 0);
        } else if (view.equals(offlineDataLayout)) {
            intent = new Intent();
            intent.setClass(this, OfflineDataManageActivity.class);
            startActivity(intent);
        }else if (view.equals(datasourceButton)) { 
        	// With the alarm on, switching asks for confirmation first, using the alarm-related
        	// description. With it off, the switch is immediate unless the mode is offline
        	// with no network.
        	if (App.isAlarmOn()) {
                CustomDialog dialog = new CustomDialog(this,
                        getString(R.string.change_datasource_title),
                        getString(R.string.change_datasource_desc_alarm), 
                        -1,
                        getString(R.string.change_datasource_confirm),
                        getString(R.string.change_datasource_cancel));
                dialog.setLeftClickListener(new SwitchDataSourceClickListener(this, dialog));
                dialog.show();
        	} else {
                if (OfflineMode.isOffline() && !NetworkStatus.isNetworkAvailable()) {
                    showChangeDatasourceDialog();
                } else {	
                    switchDataSource();
                }
            }
        } else if (view.equals(feedbackView)) {
            intent = new Intent();
            intent.setClass(this, ResponseActivity.class);
            startActivity(intent);
        } else if (view.equals(aboutView)) {
            intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        } else if (view.equals(checkUpdateView) || view.equals(checkUpdateLayout)) {
            if (!App.getInstance().isNetworkAvailable()) {
                Toast.makeText(this, getResources().getString(R.string.net_exception), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // A new request is made on each click and kept in the field. onDestroy can then detach
            // the callback and dequeue it. An earlier request still pending is dropped first.
            if (upgradeRequest != null) {
                upgradeRequest.removeListener(upgradeCallback);
                App.netHelper.getRequestQueue().cancel(upgradeRequest);
            }
            upgradeRequest = new UpgradeRequest("upgrade_app");
            upgradeRequest.addListener(upgradeCallback);
            App.netHelper.getRequestQueue().enqueue(upgradeRequest);
        } else if (view.equals(titleLeftButton)) {
            finish();
        } else if (view.equals(alarmView)) {
            // alarmView is enabled only while the alarm is on, so this cancel-alarm dialog is
            // reachable only then. Confirm is handled by CancelClickListener.
            CustomDialog dialog = new CustomDialog(this, getString(R.string.cancel_alarm),
                    getString(R.string.cancel_alarm_mark), R.drawable.icon_naozhong,
                    getString(R.string.confirm), getString(R.string.cancel));
            dialog.setLeftClickListener(new CancelClickListener(this, dialog));
            dialog.show();
        } 
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);

        cityView = (TextView) findViewById(R.id.cur_city);
        // The city label needs both the last city name and id to be non-blank; otherwise the "no
        // city" string is shown.
        if (!AppUtils.isBlank(App.getDataManager().getLastCityName()) && !AppUtils.isBlank(App.getDataManager().getLastCityId())) {
            cityView.setText(String.format(getResources().getString(R.string.cur_city), App.getDataManager().getLastCityName()));
        } else {
            cityView.setText(getResources().getString(R.string.cur_city_is_null));
        }
        changeCityLayout = (RelativeLayout) findViewById(R.id.change_city_layout);
        changeCityLayout.setOnClickListener(this);

        offlineDataLayout = (RelativeLayout) findViewById(R.id.manage_offline_data_layout);
        offlineDataLayout.setOnClickListener(this);

        updateDataDoneReceiver = new MoreDataUpdateDoneReceiver(this);
        // Listens for the update-data-done broadcast; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.baidu.bus.ACTION.UPDATE_DATA_DONE");
        registerReceiver(updateDataDoneReceiver, intentFilter);

        networkReceiver = new NetworkChangedReceiver(this);
        networkReceiver.register();

        datasourceMarkView = (TextView) findViewById(R.id.tv_change_datasource_mark);
        datasourceButton = (Button) findViewById(R.id.btn_datasource);
        refreshDatasourceMark();
        datasourceButton.setOnClickListener(this);

        CheckBox areaCheckBox = (CheckBox) findViewById(R.id.location_checkbox);
        if (App.getDataManager().isLocationSwitchOn()) {
            areaCheckBox.setChecked(true);
            App.getDataManager().enableLocationSwitch();
        } else {
            areaCheckBox.setChecked(false);
        }

        alarmView = (TextView) findViewById(R.id.alarm_checkbox);
        alarmView.setOnClickListener(this);

        alarmTextView = (TextView) findViewById(R.id.alarm_mark_2);
        alarmMarkView = (TextView) findViewById(R.id.alarm_mark_3);
        alarmMarkIcon = (ImageView) findViewById(R.id.alarm_mark_icon);

        // Same logic as refreshAlarmView, including wiping the stored alarm names when the alarm
        // is off.
        if (App.isAlarmOn()) {
            alarmView.setEnabled(true);
        } else {
            alarmView.setEnabled(false);
        }

        if (App.isAlarmOn()) {
            if (!AppUtils.isBlank(App.getAlarmStartName()) &&
                    !AppUtils.isBlank(App.getAlarmEndName())) {
                alarmTextView.setText(App.getAlarmStartName());
                alarmMarkView.setText(App.getAlarmEndName());
                alarmMarkView.setVisibility(View.VISIBLE);
                alarmMarkIcon.setVisibility(View.VISIBLE);
            } else {
                alarmTextView.setText(getResources().getString(R.string.cur_alarm_is_null));
                alarmMarkView.setVisibility(View.INVISIBLE);
                alarmMarkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            App.setAlarmStartName("");
            App.setAlarmEndName("");
            alarmTextView.setText(getResources().getString(R.string.cur_alarm_is_null));
            alarmMarkView.setVisibility(View.INVISIBLE);
            alarmMarkIcon.setVisibility(View.INVISIBLE);
        }

        checkUpdateView = (TextView) findViewById(R.id.check_update);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.check_update_layout);
        checkUpdateLayout.setOnClickListener(this);
        ImageView newImage = (ImageView) findViewById(R.id.new_image);
        // The new-version marker reflects App.hasNewVersion only at creation; nothing in this
        // class updates it later.
        if (App.hasNewVersion) {
            newImage.setVisibility(View.VISIBLE);
        } else {
            newImage.setVisibility(View.INVISIBLE);
        }
        feedbackView = (TextView) findViewById(R.id.feedback_textview);
        feedbackView.setOnClickListener(this);
        aboutView = (TextView) findViewById(R.id.about);

        checkUpdateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);

        hideTitleRightViews();

        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.more));
        
        // Uses the application context. onDestroy closes it and sets the field to null.
        dbHelper = GlobalDbHelper.getInstance(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // The shared callback is removed before the request is cancelled, so it is no longer
        // attached to that request.
        if (null != upgradeRequest) {
            upgradeRequest.removeListener(upgradeCallback);
            App.netHelper.getRequestQueue().cancel(upgradeRequest);
        }
        cancelDataRefreshTask();
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (updateDataDoneReceiver != null) {
            unregisterReceiver(updateDataDoneReceiver);
        }
        if (networkReceiver != null) {
            networkReceiver.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Handles only the first pending entry matching the current city code. It is removed at
        // index i and the loop breaks at once, so the shifted indexes are never read. When
        // autoLocate is false, the entry is still removed but no dialog or data load happens.
        // autoLocate is then re-armed.
        int n = App.pendingTasks.size();
        for (int i=0; i<n; i++) {
            
            // Matches the current city id against each pending entry with equals.
            if(App.getDataManager().getLastCityId().equals(App.pendingTasks.get(i))) {
                
                if (App.autoLocate) {
                    if (App.isAlarmOn()) {
                        showLoadOfflineDataDialog();
                    } else {
                        startDataTask();                  
                    }
                }
                
                App.pendingTasks.remove(i);
                App.autoLocate = true;
                break;
            }
        }

        // Runs on every resume so a data source switch made on another screen shows here.
        refreshDatasourceMark();
    }
}
