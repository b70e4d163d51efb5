/*
 * Forwards real-time results for the station detail screen: a valid StationListModel goes to the
 * handler as what 4 with the model, and anything else as an empty 5.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.StationListModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.http.async.Request;

/*
 * 实时公交请求监听器
 */
final class RealTimeListener extends ModelCallback {
	
	final StationDetailController controller;

	RealTimeListener(StationDetailController controller) {

		this.controller = controller;
	}
	
	@Override
	public final void onResult(BaseModel baseModel, Request request) {

		if (baseModel.isRightModel()
				&& baseModel instanceof StationListModel) {

			StationListModel model = (StationListModel) baseModel;

			Message msg = new Message();
			msg.what = 4;
			msg.obj = model;

			controller.handler.sendMessage(msg);

		} else {
			controller.handler
					.sendEmptyMessage(5);//failed
		}
	}

}
