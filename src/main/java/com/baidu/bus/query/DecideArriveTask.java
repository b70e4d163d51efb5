/*
 * Decides whether the user is near an upcoming stop of the alarm route. doInBackground turns the
 * three Double params into an AlarmLocation, merges step notes if the controller is alarming, and
 * stops the controller when the route has no steps. onPostExecute then runs on the UI thread and
 * checks each step after currentStep against the fix. On any match, it shows the arrival, sends a
 * reminder and updates the widget.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;

import com.baidu.bus.R;
import com.baidu.bus.route.Station;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.bus.util.Logger;

import java.util.List;

final class DecideArriveTask extends AsyncTask {
	final AlarmController controller;
	DecideArriveTask(AlarmController controller) {
		super();
		this.controller = controller;
	}
	@Override
	protected final Object doInBackground(Object params[])
	{
		AlarmLocation alarmlocation;
		Double fix[];
		readFix:
		{
			// Params are read as longitude, latitude, radius; missing, short or null-element
			// params give a null result.
			fix = (Double[])params;
			Logger.info("AlarmController", "DecideShowArriveTask start");
			if (fix == null) {
				alarmlocation = null;
				break readFix;
			}
			if (fix.length < 3) {
				alarmlocation = null;
				break readFix;
			}
			if (fix[0] == null) {
				alarmlocation = null;
				break readFix;
			}
			if (fix[1] == null) {
				alarmlocation = null;
				break readFix;
			}
			if (fix[2] == null) {
				alarmlocation = null;
				break readFix;
			}
			alarmlocation = new AlarmLocation(controller, (byte)0);
			alarmlocation.lng = fix[0].doubleValue();
			alarmlocation.lat = fix[1].doubleValue();
			alarmlocation.radius = fix[2].doubleValue();
			// The merged route replaces the current one only when mergeStepNotes returns non-null,
			// and clearAlarming runs in either case.
			if (controller.alarming) {
				Transfer transfer = AlarmController.mergeStepNotes(controller.route);
				if (transfer != null) {
					controller.route = transfer;
				}
				AlarmController.clearAlarming(controller);
			}
			if (controller.route == null || controller.route.steps == null || controller.route.steps.size() <= 0) {
				Logger.info("AlarmController", "location stop!!");
				controller.stop();
			}
		}
		return alarmlocation;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		AlarmLocation alarmlocation = (AlarmLocation)result;
		double lng, lat, radius;
		List list;
		boolean arrived;
		int i;
		GeoPoint2 target;
		GeoPoint2 current;
		arrived = false;
		String instruction = "";
		lng = alarmlocation.lng;
		lat = alarmlocation.lat;
		radius = alarmlocation.radius;
		if (controller.route == null)
			return;
		if (controller.route.steps == null)
			return;
		list = controller.route.steps;
		if (list == null) return;
		if (list.size() <= 0) {
			return;
		}
		target = new GeoPoint2();
		current = new GeoPoint2();
		// The search starts after currentStep, so steps already passed are not checked again.
		i = controller.route.currentStep + 1;
		while (i < list.size()) 
		{
			TransferStep transferstep = (TransferStep)list.get(i);
			Station station = transferstep.toStation;
			if (station != null) {
				target.longitude = station.longitude;
				target.latitude = station.latitude;
				current.longitude = lng;
				current.latitude = lat;
				// Subtracting the fix's radius widens the match. Example: a station 1200 away with
				// a radius of 300 gives 900, which is below the 1000 threshold.
				double distance = target.distanceTo(current) - radius;
				Logger.info("AlarmController", new StringBuilder("location lon:").append(lng).append("location lat:").append(lat).toString());
				Logger.info("AlarmController", (new StringBuilder("target lon:")).append(station.longitude).append("target lat:").append(station.latitude).toString());
				Logger.info("AlarmController", (new StringBuilder("distance:")).append(distance).toString());
				Logger.info("AlarmController", (new StringBuilder("radiu:")).append(radius).toString());
				// Several steps can match. Each is announced, and currentStep ends on the last
				// match.
				if (distance < 1000D) {
					arrived = true;
					controller.route.currentStep = i;
					String stepName = transferstep.name;
					instruction = new String(transferstep.instruction);
					String nextDetail = stepName;
					// On the last step, a missing step name is replaced by the reached-end string
					// resource.
					if (i == list.size() - 1) {
						nextDetail = stepName;
						if (stepName == null) {
							nextDetail = controller.context.getResources().getString(R.string.has_reached_end);
						}
					}
					AlarmController.showArrive(controller, station.name, nextDetail);
				}
			}
			i++;
		}
		// The reminder uses the final currentStep, that is, the last matching step, and the widget
		// gets that step's instruction.
		if (arrived) {
			AlarmController.sendAlarmRemind(controller, controller.route.currentStep);
			AlarmController.updateWidget(controller, instruction);
		}
		
	}
}
