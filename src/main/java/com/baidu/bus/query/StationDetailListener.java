/*
 * Handles the station detail response. A valid BusLineInfoModel is sent as what 1 with the model.
 * Otherwise the model's error message is shown as a short toast when it is not empty, and an empty
 * 3 is sent, the same failure code StationLinesTask uses offline.
 */
package com.baidu.bus.query;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.bus.application.App;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.BusLineInfoModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.util.AppUtils;
import com.baidu.http.async.Request;

/*
 * 站点详情请求监听器
 */
final class StationDetailListener extends ModelCallback {
	
	final StationDetailController controller;

	StationDetailListener(StationDetailController controller) {

		this.controller = controller;
	}
	
	@Override
	public final void onResult(BaseModel baseModel, Request request) {

		if (baseModel.isRightModel()
				&& baseModel instanceof BusLineInfoModel) {

			BusLineInfoModel model = (BusLineInfoModel) baseModel;

			Message msg = new Message();
			msg.what = 1;
			msg.obj = model;

			controller.handler.sendMessage(msg);

		} else {
			
			if (baseModel != null) { // 错误提示
				
				String error = baseModel.getErrorMsg();
				if (!TextUtils.isEmpty(error)) {
					
					AppUtils.showToast(App.getContext(), error, Toast.LENGTH_SHORT);
					
				}
				
			}
			
			controller.handler
					.sendEmptyMessage(3);//failed
		}

	}

}
