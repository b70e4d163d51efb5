/*
 * Turns the network reply for a city list into loader state: a valid CityListModel is cached on
 * the loader and posted to its handler. Any other reply makes the loader load its local list
 * instead.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

final class CityListCallback extends ModelCallback {
	final DownloadCityListLoader cityListLoader;

	CityListCallback(DownloadCityListLoader citylistloader) {
		super();
		cityListLoader = citylistloader;
	}

	@Override
	public final void onResult(BaseModel basemodel,
			Request request) {
		if (basemodel.isRightModel() && basemodel instanceof CityListModel) {
			cityListLoader.cityList = (CityListModel) basemodel;
			Message message = new Message();
			message.what = 1001;
			message.obj = cityListLoader.cityList;
			cityListLoader.handler.sendMessage(message);
		} else {
			cityListLoader.loadLocalCityList();
		}
	}
}
