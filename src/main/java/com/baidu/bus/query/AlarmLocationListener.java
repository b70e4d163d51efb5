/*
 * Receives location fixes for the arrival alarm. When the alarm is off, it tears down the
 * controller. Otherwise it logs each fix and, for network or GPS fixes only, starts the arrival
 * check with the fix's longitude, latitude and radius.
 */
package com.baidu.bus.query;

import com.baidu.bus.application.App;
import com.baidu.bus.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class AlarmLocationListener implements BDLocationListener {
	final AlarmController controller;

	AlarmLocationListener(AlarmController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onReceiveLocation(BDLocation bdlocation) {
		if (!App.isAlarmOn())
		{
			controller.destroy();
			Logger.info("AlarmController", "location stop");
		} else {
			Logger.info("AlarmController", (new StringBuilder(
					"locationListener errorType:")).append(
					bdlocation.getLocType()).toString());
			Logger.info(
					"AlarmController",
					(new StringBuilder("locationListener:"))
							.append(bdlocation.getLongitude()).append("/")
							.append(bdlocation.getLatitude()).toString());
			switch (bdlocation.getLocType()) {
			// Other location types, such as failed or cached fixes, are logged but start no check.
			default:
				break;

			case BDLocation.TypeNetWorkLocation:
			case BDLocation.TypeGpsLocation:
				// The radius stays 0 when the fix carries none, so the distance check then uses
				// the raw distance.
				float f = 0.0F;
				if (bdlocation.hasRadius())
					f = bdlocation.getRadius();
				AlarmController.startDecideTask(controller, bdlocation.getLongitude(), bdlocation.getLatitude(), f);
				break;
			}
		}
	}

	@Override
	public final void onReceivePoi(BDLocation bdlocation) {

	}
}
