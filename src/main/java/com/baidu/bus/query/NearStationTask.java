/*
 * Offline near-station lookup. It parses App.lastLongitude and App.lastLatitude and asks
 * OfflineDataController for nearby stations. The Boolean returned by doInBackground tells
 * onPostExecute, on the UI thread, whether to send what 12 with the list or an empty 13.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import com.baidu.bus.application.App;
import com.baidu.bus.util.AppUtils;

import java.util.List;

/*
 * 周边站点异步查询线程
 */
final class NearStationTask extends AsyncTask {

	final NearStationController controller;
	
	private List nearStations;

	NearStationTask(NearStationController controller) {
		this.controller = controller;

	}

	@Override
	protected final Object doInBackground(Object... params) {
		
		// Blank coordinates return false, which onPostExecute turns into 13.
		if (!AppUtils.isBlank(App.lastLongitude) && !AppUtils.isBlank(App.lastLatitude)) {
			
			double nbx = Double.parseDouble(App.lastLongitude);
			double nby = Double.parseDouble(App.lastLatitude);
			
			if (nearStations != null) {
				nearStations.clear();
			}
			
			nearStations = OfflineDataController.getInstance().getNearbyStations(nbx, nby);
			// Only a null result is a failure; an empty list is still sent as 12.
			if (nearStations == null) {
				return false;
			} else {
				return true;
			}
			
		} else {
			return false;
		}

	}

	@Override
	protected final void onPostExecute(Object result) {

		Boolean status = (Boolean) result;
		super.onPostExecute(status);

		if (status.booleanValue()) {
			
			Message msg = new Message();
			msg.what = 12;
			msg.obj = nearStations;
			controller.handler.sendMessage(msg);
			
		} else {
			
			controller.handler.sendEmptyMessage(13);
		}

	}

}
