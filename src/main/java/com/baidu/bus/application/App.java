/*
 * Application object whose static fields hold process-wide state: device and build details, map
 * and location clients, the HTTP helper, preferences, and the alarm names and flag. These statics
 * are filled in onCreate, so getters such as getDataManager and getContext return null before it
 * runs. exitApp shuts down in a fixed order: it destroys the map manager, drops the main activity,
 * resets the alarm state, stops the update service and alarm controller, and finally kills its own
 * process.
 */
package com.baidu.bus.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.baidu.bus.activity.MainActivity;
import com.baidu.bus.prefs.AppPreferences;
import com.baidu.bus.query.AlarmController;
import com.baidu.bus.query.CrashReporter;
import com.baidu.bus.service.UpdateService;
import com.baidu.bus.util.Logger;
import com.baidu.bus.widget.BusAppWidget;
import com.baidu.http.async.HttpManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {

	public static boolean debugMode = true;
	public static BMapManager mapManager = null;
	private static AppPreferences dataManager;
	public static MainActivity mainActivity;
	public static List pendingTasks = new ArrayList();

	private static App instance;
	public static boolean updateEnabled = true;
	/** 定位城市与所选城市不同时提示切换，提示一次后清除 */
	public static boolean cityChangePrompt = true;
	/** 有新版本时“更多”页显示new标记 */
	public static boolean hasNewVersion = false;
	public static boolean autoLocate = true;
	private static Context context;
	private static UpdateService updateService;
	private static AlarmController alarmController;
	private static String versionName;
	public static boolean exiting = false;
	private static boolean alarmOn = false;

	public static String lastLongitude;

	public static String lastLatitude;

	public static String lastStation;

	public static String lastRoute;

	/**
	 * These names start empty and resetState sets them back to empty.
	 */
	private static String alarmStartName = "";
	private static String alarmEndName = "";

	public static LocationClient locationClient = null;

	public static String screenSize;
	public static String screenDpi;
	public static String deviceId;
	public static String channelId;
	public static String osVersion;
	public static String model;

	public static HttpManager netHelper;

	public static App getInstance() {
		return instance;
	}

	public static void setMainActivity(MainActivity mainActivity) {
		App.mainActivity = mainActivity;
	}

	public static void setUpdateService(UpdateService updateService) {
		App.updateService = updateService;
	}

	public static void setAlarmController(AlarmController controller) {
		alarmController = controller;
	}

	public static void setAlarmStartName(String name) {
		alarmStartName = name;
	}

	public static void setAlarmOn(boolean value) {
		alarmOn = value;
	}

	public static void clearMainActivity() {
		mainActivity = null;
	}

	public static void setAlarmEndName(String name) {
		alarmEndName = name;
	}

	public static AppPreferences getDataManager() {
		return dataManager;
	}

	public static String getVersionName() {
		return versionName;
	}

	/**
	 * Configures the client created in onCreate, so calling this before onCreate fails on a null
	 * locationClient. It asks for GPS, the full address and bd09 coordinates, with caching
	 * disabled.
	 */
	public static void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09");
		option.setProdName("bus");
		option.setScanSpan(0);
		option.disableCache(true);
		option.setPriority(2);
		locationClient.setLocOption(option);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * mapManager is nulled after destroy so a later call skips it; killProcess is last because the
	 * process ends there.
	 */
	public static void exitApp() {
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		mainActivity = null;
		resetState();
		stopUpdateService();
		stopAlarmController();
		Process.killProcess(Process.myPid());
	}

	public static boolean isAlarmOn() {
		return alarmOn;
	}

	public static String getAlarmStartName() {
		return alarmStartName;
	}

	public static String getAlarmEndName() {
		return alarmEndName;
	}

	/**
	 * Restores the starting values: empty names and the alarm off.
	 */
	public static void resetState() {
		alarmStartName = "";
		alarmEndName = "";
		alarmOn = false;
	}

	/**
	 * Downloads are cancelled only if a service was registered; the reference is cleared either
	 * way, so later calls do nothing.
	 */
	public static void stopUpdateService() {
		if (updateService != null) {
			updateService.cancelAllDownloads();
		}
		updateService = null;
	}

	public static void stopAlarmController() {
		if (alarmController != null) {
			alarmController.destroy();
		}
		alarmController = null;
	}

	/**
	 * getActiveNetworkInfo gives null when no network is active, which maps to false; otherwise
	 * the active network's isAvailable decides.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = mgr.getActiveNetworkInfo();

		return ((info != null) ? info.isAvailable() : false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getContext and getInstance return this object from here on.
		context = this;
		instance = this;

		// If the package lookup fails, versionName becomes empty rather than null.
		try {
			String str_packname = context.getPackageName();
			PackageInfo info = getPackageManager().getPackageInfo(str_packname,
					0);
			versionName = info.versionName;
		} catch (Exception localException) {
			versionName = "";
		}
		// A null device id is stored as an empty string.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String strDeviceId = tm.getDeviceId();
		if (strDeviceId != null)
			deviceId = strDeviceId;
		else
			deviceId = "";

		// Only the first line of the bundled "channel" asset is read. An empty asset makes
		// readLine return null and leaves channelId empty. If the asset can't be opened, the
		// IOException is logged and channelId stays null.
		try {
			InputStream inputStream = this.getAssets().open("channel");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String strChannelId = bufferedReader.readLine();
			bufferedReader.close();
			if (strChannelId != null) {
				channelId = strChannelId;
			} else {
				channelId = "";
			}

		} catch (IOException e1) {
			Logger.error("", Logger.stackTraceOf(e1));
		}

		// Java guarantees UTF-8 support, so osVersion normally ends up as "android" plus the
		// encoded release, e.g. release 4.4 gives "android4.4".
		try {
			osVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("", Logger.stackTraceOf(e));
		}

		if (osVersion == null) {
			osVersion = "";
		} else {
			osVersion = "android" + osVersion;
		}

		// URL encoding turns spaces into '+', e.g. a model "AB 12" becomes "AB+12".
		try {
			model = URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("", Logger.stackTraceOf(e));
		}

		if (model == null) {
			model = "";
		}

		netHelper = new HttpManager(getApplicationContext());
		dataManager = new AppPreferences(this);

		CrashReporter crashReporter = new CrashReporter();
		crashReporter.sendCrashReport();

		mapManager = new BMapManager(this);
		mapManager.init("YOUR_BMAP_KEY", null);
		// The last position starts as empty strings, not null.
		lastLongitude = "";
		lastLatitude = "";
		locationClient = new LocationClient(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		BusAppWidget.updateAlarm(this, "", false);
	}

}
