/*
 * Fills a segment's intermediate stations from a line detail response. It finds the segment stored
 * in stationDetails under the response uid, then locates the boarding and alighting stations by
 * comparing names, with the trailing R.string.zhan removed, against controller.fromStation and
 * toStation. part.stations is replaced by the stations in between, and the part is sent as 100.
 * Invalid responses, an unknown uid, an empty station list, or reversed indices on a line that is
 * not a loop send 102.
 */
package com.baidu.bus.query;

import android.os.Message;
import android.util.Log;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.PoiModel;
import com.baidu.bus.model.TicketModel;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.util.AppUtils;
import com.baidu.http.async.Request;

import java.util.ArrayList;
import java.util.List;

/*
 * 站点信息监听器
 */
final class TransferLinesListener extends ModelCallback {
	
	final TransferController controller;
	
	TransferLinesListener(TransferController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onResult(BaseModel baseModel, Request request) {
		
		if (baseModel.isRightModel() && baseModel instanceof TicketModel) {
			
			LinePart part = null; // 站点&线路信息
			TicketModel ltm = (TicketModel) baseModel;
			
			if (controller.stationDetails != null) {
				part = (LinePart) controller.stationDetails.get(ltm.uid);
			} 
			if (part == null) {
				controller.handler.sendEmptyMessage(102);
				
				return ;
			}
			

			List stations = ltm.stations;
			
			if (stations == null || stations.isEmpty()) {
				controller.handler.sendEmptyMessage(102);

				return ;
			}
			
		       // 计算起点位置 下标
	        int fromIndex = 0, distanceIndex = 0;
			
			for (int oo = 0; oo < stations.size(); oo++) {
				if (stations.get(oo) != null && !AppUtils.isBlank(((PoiModel) stations.get(oo)).name)) {
					String stationName = ((PoiModel) stations.get(oo)).name;
					
					if (stationName != null && stationName.endsWith(App.getContext().getString(R.string.zhan))) {
						stationName = stationName.substring(0, stationName.length()-1);
					} 
					if (fromIndex == 0
							&& controller.fromStation.equals(stationName)) {// 判定此站点为上车站点(起点站点)
						fromIndex = oo;
					}
					if (distanceIndex == 0
							&& controller.toStation.equals(stationName)) {// 判定此站点为（终点站点）
						distanceIndex = oo;
					}
				}
			}//end for  
			
			//分离途经站点
			List transitStations = null;
			// fromIndex >= distanceIndex means the order is reversed or neither name matched,
			// which leaves both at 0. Only a loop line, whose first and last names are equal, is
			// handled, by wrapping around the end.
			if ((fromIndex >= distanceIndex)) {

				boolean isloop;

				if (null != stations && !stations
						.isEmpty()) {
					
					PoiModel m1 = (PoiModel) stations.get(0);
					PoiModel m2 = (PoiModel) stations.get(stations.size() - 1);
					
					isloop = (m1 != null && m2 != null && m1.name
							.equals(m2.name));

				} else {
					isloop = false;
				}

				if (isloop) {

					try {
						
						transitStations = new ArrayList();
							
							// The last element is skipped because it repeats the first. With six
							// stations S0 to S5, from=3 and to=2, first is [S4] and second is [S0,
							// S1], so the transit list is [S4, S0, S1].
							List first = stations.subList(
									fromIndex + 1, stations.size() - 1);
							
							List second = stations.subList(0, distanceIndex);
					
						transitStations.addAll(first);
						transitStations.addAll(second);
						
						try {
							part.stations.clear();
							part.stations.addAll(transitStations);
						} catch(Exception e) {
							Log.i("TransferController", Log.getStackTraceString(e));
						}

					} catch (Exception e) {
						Log.i("TransferController", Log.getStackTraceString(e));
						controller.handler.sendEmptyMessage(102);
						return;
					}
				} else {
					controller.handler.sendEmptyMessage(102);
					
					return;
				}
				
			} else {

				try {
					// Both end stations are excluded: from=2 and to=5 keep indices 3 and 4.
					transitStations = stations.subList(fromIndex + 1, distanceIndex); // 删除起点站

					part.stations.clear();
					part.stations.addAll(transitStations);
				} catch(Exception e) {
					Log.i("TransferController", Log.getStackTraceString(e));
				}
			}

			Message msg = new Message();
			msg.what = 100;
			msg.obj = part;
			controller.handler.sendMessage(msg);

		} else {
			controller.handler
					.sendEmptyMessage(102);
		}

	}

}
