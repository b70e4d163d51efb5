/*
 * Holds one location fix (longitude, latitude and accuracy radius), which DecideArriveTask builds
 * and then reads in onPostExecute.
 */
package com.baidu.bus.query;

final class AlarmLocation {
	double lat;
	double lng;
	final AlarmController controller;

	private AlarmLocation(AlarmController controller)
	{
		super();
		this.controller = controller;
		lng = 0.0D;
		lat = 0.0D;
		radius = 0.0D;
	}

	AlarmLocation(AlarmController controller, byte unused)
	{
		this(controller);
	}

	double radius;
}
