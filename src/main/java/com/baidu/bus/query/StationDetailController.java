/*
 * Controller for the station detail screen. Online, requestStationDetail sends a
 * StationDetailRequest that StationDetailListener answers with 1 or 3, and requestRealTime sends a
 * RealTimeRequest that RealTimeListener answers with 4 or 5. Offline, requestStationDetail runs a
 * StationLinesTask that answers with 2 or 3. cancelRequests detaches and cancels both requests and
 * cancels a running lines task.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.RealTimeRequest;
import com.baidu.bus.net.request.StationDetailRequest;
import com.baidu.bus.network2.OfflineMode;

/*
 * 站点详情页控制器，包括网络请求实体以及监听器等
 */
public final class StationDetailController extends ControllerBase {
	
	/**
	 * Set only on the offline path, because StationLinesTask reads the station id from the
	 * controller instead of taking it as a parameter.
	 */
	String stationUid;
	
	Handler handler;
	
	private StationDetailRequest detailRequest;
	private ModelCallback detailListener;
	private RealTimeRequest realTimeRequest;
	private ModelCallback realTimeListener;
	
	private StationLinesTask linesTask;
	
	public StationDetailController(Handler handler) {
		this.detailListener = new StationDetailListener(this);
		realTimeListener = new RealTimeListener(this);
		
		// 设置handler
		this.handler = handler;
	}
	
    // 取消请求
	public final void cancelRequests() {

		if (detailRequest != null) {
			detailRequest.removeListener(detailListener);
			App.netHelper.getRequestQueue().cancel(detailRequest);
			detailRequest = null;
		}

		if (realTimeRequest != null) {
			realTimeRequest.removeListener(realTimeListener);
			App.netHelper.getRequestQueue().cancel(realTimeRequest);
			realTimeRequest = null;
		}
		
		if (linesTask != null
				&& linesTask.getStatus() == AsyncTask.Status.RUNNING) {
			linesTask.cancel(true);
		}

	}
	
	// 执行站点详情请求
	public final void requestStationDetail(String stationId) {

		if (OfflineMode.isOffline()) {
			
			stationUid = stationId;
			
			if (linesTask != null
					&& linesTask.getStatus() == AsyncTask.Status.RUNNING) {
				linesTask.cancel(true);
			}

			linesTask = new StationLinesTask(this);
			linesTask.execute();
			
			return ;
		} else if (!OfflineMode.isOnline()) {
			return ;
		}
		
		// The previous detail request is cancelled before the field is replaced.
		if (detailRequest != null) {
			App.netHelper.getRequestQueue().cancel(detailRequest);
		}

		detailRequest = new StationDetailRequest("station_detail");

		detailRequest.putParam("uid", stationId);
		detailRequest.putParam("c", App.getDataManager().getLastCityId());

		detailRequest.registerListener(detailListener);

		App.netHelper.getRequestQueue().enqueue(detailRequest);

	}

	// 执行实时公交请求
	public final void requestRealTime(String stationId, String uid) {

		// Real-time data is fetched only online; in every other mode the method returns without a
		// message.
		if (OfflineMode.isOffline()) {
			
			return ;
		} else if (!OfflineMode.isOnline()) {
			return ;
		}
		if (realTimeRequest != null) {
			App.netHelper.getRequestQueue().cancel(realTimeRequest);
		}

		realTimeRequest = new RealTimeRequest("real_time");

		realTimeRequest.putParam("c", App.getDataManager().getLastCityId());
		realTimeRequest.putParam("station_uid", stationId);
		// The uid argument is sent as line_uids and stationId as station_uid.
		realTimeRequest.putParam("line_uids", uid);

		realTimeRequest.registerListener(realTimeListener);

		App.netHelper.getRequestQueue().enqueue(realTimeRequest);

	}

}
