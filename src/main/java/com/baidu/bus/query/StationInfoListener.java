/*
 * Middle step of the transfer station lookup. From a station detail response for one segment, it
 * takes model.primaryUid and passes it, with the request's LinePart payload, to
 * TransferController.requestRealTime. A blank primaryUid, a missing payload, a request of another
 * type or an invalid model each send 104.
 */
package com.baidu.bus.query;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.BusLineInfoModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.StationDetailRequest;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.util.AppUtils;
import com.baidu.http.async.Request;

/*
 * 站点信息监听器
 */
final class StationInfoListener extends ModelCallback {

	final TransferController controller;

	StationInfoListener(TransferController controller) {
		this.controller = controller;
	}

	@Override
	public final void onResult(BaseModel baseModel, Request request) {
		
		if (baseModel.isRightModel() && baseModel instanceof BusLineInfoModel) {

			BusLineInfoModel model = (BusLineInfoModel) baseModel;

			if (model == null || AppUtils.isBlank(model.primaryUid)) {
				controller.handler.sendEmptyMessage(104);

				return;
			}

			if (request instanceof StationDetailRequest) {
				
				StationDetailRequest r = (StationDetailRequest) request;
				
				LinePart part = null; // 站点&线路信息
				if (r != null && r.getPayload() instanceof LinePart) {
					
					part = (LinePart) r.getPayload();
				} else {
					controller.handler.sendEmptyMessage(104);
					
					return ;
				}

				// No message is sent on this path; the handler hears from LineDetailListener once
				// the real-time request answers.
				TransferController.requestRealTime(controller, model.primaryUid, part);
				return;
			}

			controller.handler.sendEmptyMessage(104);
			
		} else {
			
			controller.handler
					.sendEmptyMessage(104);
		}

	}

}
