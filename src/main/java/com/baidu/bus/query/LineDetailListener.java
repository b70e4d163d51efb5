/*
 * Handles answers to the real-time requests sent by TransferController.requestRealTime. The
 * StationListModel is attached to the LinePart that travelled as the request payload, so the UI
 * receives the segment together with its real-time data.
 */
package com.baidu.bus.query;

import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.StationListModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.RealTimeRequest;
import com.baidu.bus.route.LinePart;
import com.baidu.http.async.Request;

/*
 * 线路详情监听器
 */
final class LineDetailListener extends ModelCallback {
	
	final TransferController controller;
	
	LineDetailListener(TransferController controller) {
		
		this.controller = controller;
		
	}
	
	/**
	 * Success requires a RealTimeRequest tagged with a LinePart. The model is stored in
	 * part.realTime and what 103 carries the part. Every other case sends 104.
	 */
	@Override
	public final void onResult(BaseModel baseModel, Request request) {
		
		if (baseModel.isRightModel()
				&& baseModel instanceof StationListModel) {

			if (request instanceof RealTimeRequest) {
				RealTimeRequest r = (RealTimeRequest) request;
				
				LinePart part = null; // 站点&线路信息
				if (r != null && r.getPayload() instanceof LinePart) {
					
					part = (LinePart) r.getPayload();
					
					// The model is stored on the same part object held by the request, so any
					// holder of that LinePart sees the data.
					part.realTime = (StationListModel) baseModel;
					
				} else {
					controller.handler.sendEmptyMessage(104);
					
					return ;
				}
				
				Message msg = new Message();
				msg.what = 103;
				msg.obj = part;
				controller.handler.sendMessage(msg);
			} else {
				
				controller.handler.sendEmptyMessage(104);
				return ;
			}
			
		} else {
			controller.handler
					.sendEmptyMessage(104);
		}

	}

}
