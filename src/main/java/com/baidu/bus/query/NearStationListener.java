/*
 * Turns the near-stations response into a handler message: a valid StationResultModel is sent as
 * what 11 with the model, and anything else as an empty 13. The error number is logged for every
 * result.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.StationResultModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.util.Logger;
import com.baidu.http.async.Request;

/*
 * 周边站点请求监听器
 */
final class NearStationListener extends ModelCallback {
	
	final NearStationController controller;
	
	NearStationListener(NearStationController controller) {
		
		this.controller = controller;
		
	}
	
	@Override
	public final void onResult(BaseModel baseModel, Request request) {
		Logger.error("<<<baseModel", Integer.toString(baseModel.getErrorNo()));
		if (baseModel.isRightModel() && baseModel instanceof StationResultModel) {
			StationResultModel model = (StationResultModel) baseModel;
			Message msg = new Message();
			// 11 marks the online result, while NearStationTask uses 12 for offline results; both
			// share the failure code 13.
			msg.what = 11;
			msg.obj = model;
			controller.handler.sendMessage(msg);
		} else {
			controller.handler.sendEmptyMessage(13);
		}
	}

}
