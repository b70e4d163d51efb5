/*
 * The bus app's main screen. On first launch it shows a full-screen swipe guide; otherwise it
 * makes sure a city is chosen and then builds a title bar and three tabs (transfer, station,
 * line). Building the main view registers receivers for storage removal, finished data updates and
 * network changes, and enqueues one app-upgrade request. Location requests go through the shared
 * App.locationClient with a CountdownThread running alongside. Several AsyncTasks are kept in
 * fields: each is cancelled before it is restarted, and all are cancelled in onDestroy. Much of
 * the state is shared through static fields on App and the static tabManager.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseFragmentActivity;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.fragment.LineSearchFragment;
import com.baidu.bus.fragment.StationFragment;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.model.VersionModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.UpgradeRequest;
import com.baidu.bus.network.NetworkChangedReceiver;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.timer.CountdownThread;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.bus.util.Logger;
import com.baidu.bus.widget.BusAppWidget;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.taptwo.android.widget.ViewFlow;

public class MainActivity
  extends BaseFragmentActivity
  implements View.OnClickListener
{
  /**
   * Static and assigned only in initMainView. The location callbacks and refreshCurrentTab read it
   * without a null check, so they rely on the main view having been built.
   */
  public static TabSwitcher tabManager;
  /**
   * startLocation clears this through onClick, and both location callbacks set it back. While a
   * request is running, taps on the location text start nothing.
   */
  boolean canLocate = true;
  VersionModel updateInfo;
  DataUpdateCheckTask checkTask;
  /**
   * A new thread is created and started on each startLocation call, and both location outcomes
   * cancel it.
   */
  com.baidu.bus.timer.CountdownThread locationWaiter;
  ClearDownloadRecordsTask clearDownloadRecordsTask;
  private DataUpdateDoneReceiver dataReadyReceiver;
  private com.baidu.bus.query.OfflineDataController dataManager;
  DownloadRecord downloadRecord;
  com.baidu.bus.db.GlobalDbHelper database;
  private LoadDataTask dataTask;
  SaveDownloadRecordTask downloadTask;
  TextView locationText;
  ImageView locationIcon;
  private SdCardRemovedReceiver mediaReceiver;
  private NetworkChangedReceiver networkReceiver;
  /**
   * markNeedRefresh sets this, and so does refreshCurrentTab when the transfer tab is showing. It
   * is cleared after the More screen returns result 9100.
   */
  boolean needRefresh = true;
  PopupWindow popupWindow;
  ContinueDownloadCheckTask continueDownloadCheckTask;
  BDLocationListener locationListener = new MainLocationListener(this);
  /**
   * The city id saved when the main view is built. It is compared with the current city id when
   * the More screen returns, to detect a city change.
   */
  private String currentCityCode = "";
  final int[] guideImages = { R.drawable.index_1, R.drawable.index_2, R.drawable.index_3 };
  /**
   * Saved under "isCheckAppUpgradeShow" and restored in onCreate, so a recreated activity does not
   * enqueue a second upgrade request.
   */
  private boolean upgradeChecked = false;
  private UpgradeRequest upgradeRequest;
  Handler handler = new MainHandler(this);
  private ModelCallback upgradeListener = new UpgradeResultListener(this);
  
  /**
   * Stops listening in the same order as onLocationSuccess. It then blanks the shared coordinates
   * and the located city code and name, so later lookups see no position. Icon level 1 marks
   * failure, 0 marks success and 2 marks a search in progress.
   */
  static void onLocationFailed(MainActivity activity)
  {
    activity.locationWaiter.cancel();
    activity.canLocate = true;
    App.locationClient.unRegisterLocationListener(activity.locationListener);
    App.locationClient.stop();
    activity.locationText.setText(activity.getResources().getString(R.string.location_err));
    Logger.error("location_info", "location_fail");
    App.lastLongitude = "";
    App.lastLatitude = "";
    App.getDataManager().setLastLocationCityCode("");
    App.getDataManager().setLastLocationCityName("");
    activity.locationIcon.getDrawable().setLevel(1);
    SearchTransferActivity.updateCityMatch();
    TransferFragment.clearTransferInput();
    TabInfo tabInfo = tabManager.getCurrentTab();
    if ((tabInfo != null) && (tabInfo.fragment != null) && ((tabInfo.fragment instanceof StationFragment))) {
      ((StationFragment)tabInfo.fragment).resetView();
    }
  }
  
  static void onLocationSuccess(MainActivity activity, BDLocation location)
  {
    activity.locationWaiter.cancel();
    activity.canLocate = true;
    App.locationClient.unRegisterLocationListener(activity.locationListener);
    App.locationClient.stop();
    Logger.debug("location_info", "location_success");
    activity.locationIcon.getDrawable().setLevel(0);
    activity.locationText.setText(location.getAddrStr());
    // The coordinates are stored as text rounded to four decimals; for example, 116.40387 becomes
    // "116.4039".
    App.lastLongitude = String.format("%.4f", Double.valueOf(location.getLongitude()));
    App.lastLatitude = String.format("%.4f", Double.valueOf(location.getLatitude()));
    App.getDataManager().setLastLocationCityCode(location.getCityCode());
    App.getDataManager().setLastLocationCityName(location.getCity());
    SearchTransferActivity.updateCityMatch();
    // the located position is only used for transfers when it lies in the selected city
    if (App.getDataManager().getLastCityId().equals(location.getCityCode())) {
      TransferFragment.setStartPoint(new GeoPoint2(location.getLongitude(), location.getLatitude()));
    } else {
      TransferFragment.clearTransferInput();
    }
    // The switch-city prompt needs three things: a city already selected, a selected city name
    // that differs from the located one, and App.cityChangePrompt still true. The flag is cleared
    // before the dialog shows, so the prompt appears once until something sets the flag again.
    if ((!AppUtils.isBlank(App.getDataManager().getLastCityName())) && (!App.getDataManager().getLastCityName().equals(location.getCity())) && (App.cityChangePrompt))
    {
      String city = location.getCity();
      String cityCode = location.getCityCode();
      App.cityChangePrompt = false;
      CustomDialog dialog = new CustomDialog(activity,
          activity.getResources().getString(R.string.notifa),
          String.format(activity.getResources().getString(R.string.change_city_notifa), city), -1,
          activity.getResources().getString(R.string.confirm),
          activity.getResources().getString(R.string.cancel));
      dialog.setLeftClickListener(new LocatedCityConfirmListener(activity, city, cityCode, dialog));
      dialog.show();
    }
    TabInfo tabInfo = tabManager.getCurrentTab();
    if ((tabInfo != null) && (tabInfo.fragment != null) && ((tabInfo.fragment instanceof StationFragment))) {
      ((StationFragment)tabInfo.fragment).resetView();
    }
  }
  
  /**
   * Uses request code 1, and onActivityResult calls exitApp for that code, so coming back from the
   * viewer closes the app. Any failure, such as no app to handle the URI, is only logged.
   */
  static void openUrl(MainActivity activity, String url)
  {
    try
    {
      Uri uri = Uri.parse(url);
      activity.startActivityForResult(new Intent("android.intent.action.VIEW", uri), 1);
    }
    catch (Exception e)
    {
      Logger.error("", Logger.stackTraceOf(e));
    }
  }
  
  /**
   * Reads updateInfo, so that field must be filled before this is called. Confirm hands the file
   * URL to UpgradeConfirmListener, and "later" has its own listener. The dismiss listener runs
   * whichever button closes the dialog.
   */
  static void showUpdateDialog(MainActivity activity)
  {
    String url = activity.updateInfo.file;
    String description = activity.updateInfo.desc;
    CustomDialog dialog = new CustomDialog(activity,
        activity.getResources().getString(R.string.update_title), description, -1, activity.getString(R.string.confirm),
        activity.getString(R.string.update_later));
    dialog.setBackground(activity.getResources().getDrawable(R.drawable.bg_dialogue_new));
    // Left padding of 50 pixels for the description text.
    dialog.contentText.setPadding(50, 0, 0, 0);
    dialog.setLeftClickListener(new UpgradeConfirmListener(activity, url, dialog));
    dialog.setRightClickListener(new UpgradeLaterListener(activity, dialog));
    dialog.setOnDismissListener(new DismissListener(activity));
    dialog.show();
  }
  
  /**
   * Cancels any running download task first, so this field holds at most one live
   * SaveDownloadRecordTask.
   */
  static void startDownloadTask(MainActivity activity, DownloadRecord record)
  {
    activity.cancelDownloadTask();
    activity.downloadTask = new SaveDownloadRecordTask(activity);
    activity.downloadTask.execute(new DownloadRecord[] { record });
  }
  
  /**
   * If the selected city name or id is blank, it opens the city picker with request code 0 and
   * returns before any layout or receiver is set up. The main view is built later, when the picker
   * returns RESULT_OK and the handler receives message 0.
   */
  final void initMainView()
  {
    if ((AppUtils.isBlank(App.getDataManager().getLastCityName())) || (AppUtils.isBlank(App.getDataManager().getLastCityId())))
    {
      Intent intent = new Intent();
      intent.putExtra("from_index", true);
      intent.setClass(this, CityChangeActivity.class);
      startActivityForResult(intent, 0);
      resetWindowFlags();
      return;
    }
    setTitleRootVisible(true);
    resetWindowFlags();
    setContentView(R.layout.main);
    
    // The keyboard stays closed when the tabs first show.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // The database helper and data manager are singletons fetched only once. onDestroy closes and
    // releases them.
    if (this.database == null) {
      this.database = GlobalDbHelper.getInstance(getApplicationContext());
    }
    if (this.dataManager == null) {
      this.dataManager = OfflineDataController.getInstance();
    }
    this.mediaReceiver = new SdCardRemovedReceiver(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
    intentFilter.addAction("android.intent.action.MEDIA_EJECT");
    intentFilter.addAction("android.intent.action.MEDIA_NOFS");
    intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
    intentFilter.addAction("android.intent.action.MEDIA_SHARED");
    intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
    // The media broadcasts carry a file: URI, and an IntentFilter with no data scheme matches only
    // intents without data. Without this line the receiver would never fire.
    intentFilter.addDataScheme("file");
    registerReceiver(this.mediaReceiver, intentFilter);
    this.dataReadyReceiver = new DataUpdateDoneReceiver(this);
    intentFilter = new IntentFilter("com.baidu.bus.ACTION.UPDATE_DATA_DONE");
    registerReceiver(this.dataReadyReceiver, intentFilter);
    this.networkReceiver = new NetworkChangedReceiver(this);
    this.networkReceiver.register();
    this.currentCityCode = App.getDataManager().getLastCityId();
    
    this.locationText = ((TextView)findViewById(R.id.txt_loaction));
    this.locationText.setOnClickListener(this);
    this.locationIcon = ((ImageView)findViewById(R.id.icon_location));
    // Level 2 shows the in-progress state until the user taps to locate.
    this.locationIcon.getDrawable().setLevel(2);
    
    this.titleImage.setImageResource(R.drawable.bus_icon);
    this.titleImage.setVisibility(View.VISIBLE);
    this.titleLeftButton.setVisibility(View.GONE);
    this.leftDivider.setVisibility(View.GONE);
    
    updateCityLabel();
    
    this.titleRightButton1.setVisibility(View.VISIBLE);
    this.titleRightButton2.setVisibility(View.GONE);
    this.rightDivider1.setVisibility(View.VISIBLE);
    this.rightDivider2.setVisibility(View.GONE);
    this.titleRightButton1.setText(getResources().getString(R.string.more));
    this.titleRightButton1.setOnClickListener(this);
    
    RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radiogrp_tab);
    findViewById(android.R.id.tabcontent);
    tabManager = new TabSwitcher(this, this, radioGroup);
    tabManager.addTab(R.id.radiobtn_tran, TransferFragment.class);
    tabManager.addTab(R.id.radiobtn_station, StationFragment.class);
    tabManager.addTab(R.id.radiobtn_line, LineSearchFragment.class);
    radioGroup.check(R.id.radiobtn_tran);
    
    // Runs once per activity instance, and again after a restore only if the saved flag was false.
    // onDestroy removes the listener and cancels the request.
    if (!this.upgradeChecked)
    {
      this.upgradeChecked = true;
      this.upgradeRequest = new UpgradeRequest("upgrade_app");
      this.upgradeRequest.addListener(this.upgradeListener);
      App.netHelper.getRequestQueue().enqueue(this.upgradeRequest);
    }
  }
  
  /**
   * Replaces the continue-download check task after cancelling any running one.
   */
  static void startUpdateTask(MainActivity activity)
  {
    activity.cancelUpdateTask();
    activity.continueDownloadCheckTask = new ContinueDownloadCheckTask(activity);
    activity.continueDownloadCheckTask.execute(new Void[0]);
  }
  
  // Handler code 11 and the update dialog's dismissal: the start goes on with the offline data tasks.
  final void onUpgradeFailed()
  {
    startUpdateTask(this);
    startCheckTask(this);
  }
  
  /**
   * Creates the shared client on first use and registers the listener on every call. Each location
   * callback unregisters it and stops the client, so a registration always pairs with a removal.
   * requestLocation is called even when the client was already started.
   */
  final void startLocation()
  {
    if (App.locationClient == null) {
      App.locationClient = new LocationClient(getApplicationContext());
    }
    App.initLocation();
    App.locationClient.registerLocationListener(this.locationListener);
    if (!App.locationClient.isStarted()) {
      App.locationClient.start();
    }
    App.locationClient.requestLocation();
    this.locationText.setText(getResources().getString(R.string.location_ing));
    this.locationIcon.getDrawable().setLevel(2);
    this.locationWaiter = new CountdownThread(this.handler);
    this.locationWaiter.start();
  }
  
  private void resetWindowFlags()
  {
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    // This undoes the full-screen flag that onCreate sets for the first-launch guide, so the main
    // layout shows the status bar.
    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setAttributes(layoutParams);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  /**
   * Posting through the handler runs CityRefresher on the main thread after the current message
   * finishes.
   */
  final void notifyCityChanged()
  {
    this.handler.post(new CityRefresher(this));
  }
  
  /**
   * Acts only on the tab now showing, by fragment type. Hidden tabs are not touched, and a missing
   * tab or fragment does nothing.
   */
  final void refreshCurrentTab()
  {
    TabInfo tabInfo = tabManager.getCurrentTab();
    if ((tabInfo != null) && (tabInfo.fragment != null) && ((tabInfo.fragment instanceof StationFragment))) {
      ((StationFragment)tabInfo.fragment).resetView();
    }
    if ((tabInfo != null) && (tabInfo.fragment != null) && ((tabInfo.fragment instanceof TransferFragment)))
    {
      ((TransferFragment)tabInfo.fragment).resetInputs();
      this.needRefresh = true;
    }
    if ((tabInfo != null) && (tabInfo.fragment != null) && ((tabInfo.fragment instanceof LineSearchFragment))) {
      ((LineSearchFragment)tabInfo.fragment).updateSubwayButton();
    }
  }
  
  final void startDataTask()
  {
    cancelDataTask();
    this.dataTask = new LoadDataTask(this);
    this.dataTask.execute(new Void[0]);
  }
  
  /**
   * Cancels only a task that has neither finished nor already been cancelled, and cancel(true)
   * interrupts its worker thread. The field is always cleared. The other cancel methods keep their
   * field, and the start methods overwrite it.
   */
  private void cancelDataTask()
  {
    if ((this.dataTask != null) && (!this.dataTask.getStatus().equals(AsyncTask.Status.FINISHED)) && (!this.dataTask.isCancelled())) {
      this.dataTask.cancel(true);
    }
    this.dataTask = null;
  }
  
  static void markNeedRefresh(MainActivity activity)
  {
    activity.needRefresh = true;
  }
  
  final void cancelUpdateTask()
  {
    if ((this.continueDownloadCheckTask != null) && (!this.continueDownloadCheckTask.getStatus().equals(AsyncTask.Status.FINISHED)) && (!this.continueDownloadCheckTask.isCancelled())) {
      this.continueDownloadCheckTask.cancel(true);
    }
    this.continueDownloadCheckTask = null;
  }
  
  final void cancelCheckTask()
  {
    if ((this.checkTask != null) && (!this.checkTask.getStatus().equals(AsyncTask.Status.FINISHED)) && (!this.checkTask.isCancelled())) {
      this.checkTask.cancel(true);
    }
  }
  
  static void startCheckTask(MainActivity activity)
  {
    activity.cancelCheckTask();
    activity.checkTask = new DataUpdateCheckTask(activity);
    activity.checkTask.execute(new Void[0]);
  }
  
  final void cancelSyncTask()
  {
    if ((this.clearDownloadRecordsTask != null) && (!this.clearDownloadRecordsTask.getStatus().equals(AsyncTask.Status.FINISHED)) && (!this.clearDownloadRecordsTask.isCancelled())) {
      this.clearDownloadRecordsTask.cancel(true);
    }
  }
  
  static void startSyncTask(MainActivity activity)
  {
    activity.cancelSyncTask();
    activity.clearDownloadRecordsTask = new ClearDownloadRecordsTask(activity);
    activity.clearDownloadRecordsTask.execute(new Void[0]);
  }
  
  final void cancelDownloadTask()
  {
    if ((this.downloadTask != null) && (!this.downloadTask.getStatus().equals(AsyncTask.Status.FINISHED)) && (!this.downloadTask.isCancelled())) {
      this.downloadTask.cancel(true);
    }
  }
  
  /**
   * Only the confirm button gets a listener, ResetClickListener, which is given the dialog.
   */
  final void showOfflineDataDialog()
  {
    CustomDialog dialog = new CustomDialog(this, getString(R.string.load_offlinedata_title), getString(R.string.load_offlinedata_desc), -1, getString(R.string.confirm), getString(R.string.cancel));
    
    dialog.setLeftClickListener(new ResetClickListener(this, dialog));
    dialog.show();
  }
  
  /**
   * Names of up to five characters are shown whole. Longer ones keep the first four characters
   * plus "...", so a six-character name shows four characters and "...". A blank name hides the
   * label.
   */
  public final void updateCityLabel()
  {
    String cityName = App.getDataManager().getLastCityName();
    if (!AppUtils.isBlank(cityName))
    {
      if (cityName.length() <= 5) {
        this.curCityText.setText(cityName);
      } else {
        this.curCityText.setText(cityName.substring(0, 4) + "...");
      }
      this.curCityText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.curCityText.setVisibility(View.GONE);
    }
  }
  
  /**
   * The HOME intent is sent first. Then the map manager is destroyed, the App state is reset, the
   * update service and alarm are stopped, and the process is killed. Nothing after killProcess
   * runs, so the onDestroy cleanup may never happen.
   */
  public final void exitApp()
  {
    Intent intent = new Intent("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.HOME");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    if (App.mapManager != null)
    {
      App.mapManager.destroy();
      App.mapManager = null;
    }
    App.resetState();
    App.stopUpdateService();
    App.stopAlarmController();
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 1 comes from openUrl, 0 from the city picker and 9001 from the More screen.
    if (requestCode == 1) {
      exitApp();
    }
    // Request code 0 is the city picker started by initMainView. Cancelling the picker sends
    // nothing.
    if ((requestCode == 0) && (resultCode == RESULT_OK))
    {
      SearchTransferActivity.updateCityMatch();
      this.handler.sendEmptyMessage(0);
    }
    if (requestCode == 9001)
    {
      // An empty saved code counts as a change. For example, if the saved code is "131" and the
      // current city id is now "289", the saved code becomes "289" and the city refresh is posted.
      if ((TextUtils.isEmpty(this.currentCityCode)) || (!this.currentCityCode.equals(App.getDataManager().getLastCityId())))
      {
        this.currentCityCode = App.getDataManager().getLastCityId();
        
        notifyCityChanged();
      }
      // Result 9100 from the More screen refreshes the visible tab at once, then clears
      // needRefresh.
      if (resultCode == 9100)
      {
        refreshCurrentTab();
        this.needRefresh = false;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onClick(View view)
  {
    // The More screen is started with code 9001, so its result reaches the city-change check in
    // onActivityResult.
    if (view.equals(this.titleRightButton1))
    {
      Intent intent = new Intent();
      intent.setClass(this, MoreActivity.class);
      startActivityForResult(intent, 9001);
    }
    else if ((view.equals(this.locationText)) && (this.canLocate))
    {
      startLocation();
      this.canLocate = false;
    }
  }
  
  /**
   * Screen metrics are recorded first, on both paths. On first launch the guide flag is turned off
   * at once, so the next launch goes straight to the main view. Otherwise upgradeChecked is
   * restored before initMainView, because initMainView reads it.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    App.setMainActivity(this);
    Logger.info("MainActivity", "Main create");
    com.baidu.mobstat.StatService.setAppChannel(App.channelId);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Screen size and dpi are written into App.screenSize and App.screenDpi as strings, e.g.
    // "(1080,1920)".
    App.screenSize = ("(" + displayMetrics.widthPixels + "," + displayMetrics.heightPixels + ")");
    App.screenDpi = ("(" + displayMetrics.xdpi + "," + displayMetrics.ydpi + ")");
    if (App.getDataManager().isShowNewUserGuide())
    {
      setTitleRootVisible(false);
      AppUtils.showBlessPopup(this);
      App.getDataManager().disableNewUserGuide();
      // resetWindowFlags clears it again when the main view is built.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.new_user_guide_layout);
      GuideAdapter guideAdapter = new GuideAdapter(this, this);
      ViewFlow viewFlow = (ViewFlow)findViewById(R.id.guide_view_flow);
      viewFlow.setAdapter(guideAdapter);
      viewFlow.a(new GuideFlowListener(this));
    }
    else
    {
      if (savedInstanceState != null) {
        this.upgradeChecked = savedInstanceState.getBoolean("isCheckAppUpgradeShow");
      }
      initMainView();
    }
  }
  
  /**
   * The receiver fields are null-checked because the first-launch guide path never reaches
   * initMainView to register them. The upgrade listener is removed before the request is
   * cancelled, so a late response is not delivered to this activity.
   */
  @Override
  protected void onDestroy()
  {
    Logger.info("MainActivity", "Main destroy");
    App.clearMainActivity();
    if (this.mediaReceiver != null) {
      unregisterReceiver(this.mediaReceiver);
    }
    if (this.dataReadyReceiver != null) {
      unregisterReceiver(this.dataReadyReceiver);
    }
    if (this.networkReceiver != null) {
      this.networkReceiver.unregister();
    }
    cancelDataTask();
    cancelUpdateTask();
    cancelSyncTask();
    cancelCheckTask();
    cancelDownloadTask();
    if (this.upgradeRequest != null)
    {
      this.upgradeRequest.removeListener(this.upgradeListener);
      App.netHelper.getRequestQueue().cancel(this.upgradeRequest);
    }
    if (this.dataManager != null)
    {
      this.dataManager.release();
      this.dataManager = null;
    }
    if (this.database != null)
    {
      this.database.close();
      this.database = null;
    }
    BusAppWidget.updateAlarm(this, "", false);
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The exit dialog takes the Back key, so the screen stays open behind it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      AppUtils.showExitDialog(this);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Looks through App.pendingTasks for an entry equal to the current city id. For example, with
   * ["131","289"] and city "289", the match is at index 1. If App.autoLocate is set, data is
   * loaded directly, or after asking when the alarm is on. The entry is removed and autoLocate is
   * set back to true. The break matters because removal shifts the indices and the stored size is
   * then stale.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    int i = App.pendingTasks.size();
    for (int j = 0; j < i; j++) {
      if (App.getDataManager().getLastCityId().equals(App.pendingTasks.get(j)))
      {
        if (App.autoLocate) {
          if (App.isAlarmOn()) {
            showOfflineDataDialog();
          } else {
            startDataTask();
          }
        }
        App.pendingTasks.remove(j);
        App.autoLocate = true;
        break;
      }
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    // onCreate reads this flag back on the main-view path.
    outState.putBoolean("isCheckAppUpgradeShow", this.upgradeChecked);
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
}
