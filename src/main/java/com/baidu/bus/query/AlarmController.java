/*
 * Singleton that drives the arrival alarm. start() stores the chosen Transfer, takes a partial
 * wake lock and starts a LocationClient that reports to an AlarmLocationListener every 10 seconds.
 * Static helpers take the controller as an argument. startDecideTask replaces any unfinished
 * DecideArriveTask with a new one fed longitude, latitude and radius. sendAlarmRemind,
 * updateWidget and showArrive publish results as a broadcast, widget text and an activity. stop()
 * does its work only while the client is started; destroy() also drops the client and listener, so
 * a later start() rebuilds them through initLocation().
 */
package com.baidu.bus.query;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bus.activity.ShowArriveActivity;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.widget.BusAppWidget;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Iterator;

public class AlarmController {

	Context context;
	DecideArriveTask alarmTask;

	boolean alarming;
	Transfer route;

	private PowerManager.WakeLock wakeLock;
	private static AlarmController instance;
	private LocationClient locationClient;
	private AlarmLocationListener locationListener;


	private AlarmController(Context context) {
		this.context = context;

		initLocation();
	}
	/**
	 * Only the Context of the first call is kept, and later contexts are ignored. The instance is
	 * handed to App on every call, outside the lock.
	 */
	public static AlarmController getInstance(Context context) {
		synchronized(AlarmController.class) {
			if(null == instance) {
				instance = new AlarmController(context);
			}
		}
		App.setAlarmController(instance);
		return instance;
	}

	private int stepIndex = 0;

	// 取消未结束的到站判断任务并重新执行
	static void startDecideTask(AlarmController controller, double longitude, double latitude, double radius) {
		// The old task is cancelled only when it is neither finished nor already cancelled, and
		// cancel(true) may interrupt its background thread. A new task is created each time
		// because an AsyncTask can execute only once.
		if (controller.alarmTask != null
				&& !controller.alarmTask.getStatus().equals(AsyncTask.Status.FINISHED)
				&& !controller.alarmTask.isCancelled()) {
			controller.alarmTask.cancel(true);
		}
		controller.alarmTask = null;
		controller.alarmTask = new DecideArriveTask(controller);
		controller.alarmTask.execute(new Double[]{longitude, latitude, radius});
	}

	// 广播到站提醒
	static void sendAlarmRemind(AlarmController controller, int index) {
		Intent intent = new Intent();
		intent.putExtra("transfer_step_alarm_index", index);
		intent.setAction("com.baidu.bus.ACTION.ALARM_REMIND");
		// Before broadcasting, the index is also written as currentStep on the plan
		// TransferActivity currently has selected, if there is one.
		Transfer current = TransferActivity.getSelectedPlan();
		if (current != null) {
			current.currentStep = index;
		}
		controller.context.sendBroadcast(intent);
	}

	// 去掉html标签后更新桌面插件
	static void updateWidget(AlarmController controller, String text) {
		// The non-greedy pattern removes each tag on its own, so "<b>A</b> stop" becomes "A stop";
		// a null text becomes an empty string.
		String plain = text == null ? "" : text.replaceAll("<.+?>", "");
		BusAppWidget.updateAlarm(controller.context, plain, true);
	}

	static void showArrive(AlarmController controller, String stationName, String nextDetail) {
		Intent intent = new Intent();
		intent.setClass(controller.context, ShowArriveActivity.class);
		intent.putExtra("arriveStationName", stationName);
		intent.putExtra("arriveNextDetail", nextDetail);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		controller.context.startActivity(intent);
	}

	// 将类型为1的步骤名称追加到前一个类型为2的步骤名称后
	static Transfer mergeStepNotes(Transfer src) {

		Transfer copyRoute = null;

		try {

			copyRoute = (Transfer) src.clone();

			Iterator iterator = copyRoute.steps.iterator();
			TransferStep busAndBell = null;

			while (iterator.hasNext()) {

				TransferStep step = (TransferStep) iterator.next();

				if(step.lineType == 1) {

					if(null != busAndBell  && busAndBell.lineType == 2 && !TextUtils.isEmpty(step.name)) {

						busAndBell.name += "\n" + step.name;
					}

				} else if(step.lineType == 2) {
					busAndBell = step;

				}

			}

			return copyRoute;
		} catch (CloneNotSupportedException e) {

			Log.i("AlarmController", Log.getStackTraceString(e));
		}

		return copyRoute;
	}

	static void clearAlarming(AlarmController controller) {
		controller.alarming = false;
	}
	
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.disableCache(true);
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09");

		option.setScanSpan(10000); // 定位间隔10秒

		locationClient = new LocationClient(context);
		locationClient.setLocOption(option);
		locationListener = new AlarmLocationListener(this);

		locationClient.registerLocationListener(locationListener);

	}
	
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		wakeLock = null;
	}
	
	// 停止
	public final void stop() {
		if (locationClient.isStarted()) {
			
			releaseWakeLock();

			locationClient.stop();
			
			App.resetState();
		}

	}
	// start
	public final void start(Transfer route) {
		
		// alarming and route are set even when the client is already running, so a second start()
		// swaps the route without restarting location.
		this.alarming = true;
		this.route = route;
		
		// 初始化
		if (locationClient == null
				|| locationListener == null) {
			this.initLocation();

		}

		if (!locationClient.isStarted()) {
			
			// Any previous lock is released before a new one is made, so at most one lock from
			// this controller is held.
			releaseWakeLock();
			
			wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmController");
			
			wakeLock.acquire();
			
			locationClient.start();
			// requestLocation asks for a fix right away instead of waiting for the first 10-second
			// interval.
			locationClient.requestLocation();
		}

	}
	
	// destroy
	public final void destroy() {
		
		this.stop();

		
		// With both set to null, the next start() calls initLocation again.
		locationListener = null;
		locationClient = null;

		
	}

}
