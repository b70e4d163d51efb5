/*
 * Fetches stations near the last known position. Online, it sends a NearStationsRequest that
 * NearStationListener answers with 11 or 13. Offline, it runs a NearStationTask that reads local
 * data and answers with 12 or 13. When neither mode holds, no request is made and no message is
 * sent.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.NearStationsRequest;
import com.baidu.bus.network2.OfflineMode;

public final class NearStationController extends ControllerBase {
	
	Handler handler;
	private NearStationsRequest nearStationsRequest;
	private ModelCallback listener;
	private NearStationTask nearStationsTask;
	
	public NearStationController(Handler handler) {
		
		this.listener = new NearStationListener(this);
		
		// 设置handler
		this.handler = handler;
		
	}
	
	
	// 执行周边站点请求
	public final void requestNearStations() {
		
		if (OfflineMode.isOnline()) {

			// The previous network request is cancelled before the field is replaced.
			if (nearStationsRequest != null) {
				App.netHelper.getRequestQueue().cancel(this.nearStationsRequest);
			}
			
			this.nearStationsRequest = new NearStationsRequest("near_stations");

			// lastLongitude and lastLatitude are sent as nb_x and nb_y. The offline task parses these
			// same fields as coordinates.
			this.nearStationsRequest.putParam("nb_x", App.lastLongitude);
			this.nearStationsRequest.putParam("nb_y", App.lastLatitude);
			this.nearStationsRequest.putParam("c", App.getDataManager().getLastCityId());

			this.nearStationsRequest.registerListener(listener);		

			App.netHelper.getRequestQueue().enqueue(this.nearStationsRequest);
		
		} else if(OfflineMode.isOffline()) {
			
        	// Only a RUNNING task is cancelled; a task that is still pending is left as it is.
        	if (nearStationsTask != null
					&& nearStationsTask.getStatus() == AsyncTask.Status.RUNNING) {
				nearStationsTask.cancel(true);
			}

			nearStationsTask = new NearStationTask(this);
			nearStationsTask.execute();
		}

	}

	// cancel
	public final void cancelNearStations() {
		
		if (nearStationsRequest != null) {
			
			// The listener is detached as well as the request being cancelled, so this request's
			// listener no longer posts to the handler.
			nearStationsRequest.removeListener(listener);
			App.netHelper.getRequestQueue().cancel(this.nearStationsRequest);
		}
		
		if (nearStationsTask != null
				&& nearStationsTask.getStatus() == AsyncTask.Status.RUNNING) {
			nearStationsTask.cancel(true);
		}

	}
	
}
