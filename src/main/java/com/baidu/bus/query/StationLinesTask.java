/*
 * Offline station detail. It looks up the lines through controller.stationUid and turns each
 * RouteInfo into a list of PoiItemModel directions. onPostExecute sends the list of lists as what
 * 2, or an empty 3 when the lookup returned null.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.route.RouteInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class StationLinesTask extends AsyncTask {
	
	final StationDetailController controller;
	
	private List results = new ArrayList();
	
	StationLinesTask(StationDetailController controller) {
		this.controller = controller;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {

		List lines = OfflineDataController.getInstance().getLinesByStationId(controller.stationUid);

		if (lines != null) {
			
			RouteInfo route = null;
			List singleLine = null;
			for (Iterator ite = lines.iterator(); ite.hasNext();) {
					route = (RouteInfo) ite.next();
					singleLine = new ArrayList();

					// 去程、返程
					PoiItemModel model = new PoiItemModel();

					// 去程
					model.name = route.from.name;
					model.uid = route.from.id;
					// addr joins the end stations with a dash, so startStation "A" and endStation
					// "B" give "A-B".
					model.addr = route.from.startStation + "-"
							+ route.from.endStation;

					PoiItemModel modelBack = null;

					// 有返程信息
					if (route.to != null) {
						modelBack = new PoiItemModel();
						modelBack.addr = route.to.startStation + "-"
								+ route.to.endStation;
						modelBack.uid = route.to.id;
						modelBack.name = route.to.name;

						// The return direction is added before the outbound one, so a two-way line
						// yields [return, outbound] and a one-way line yields [outbound].
						singleLine.add(modelBack);
					}

					// 添加去程
					singleLine.add(model);
					
					results.add(singleLine);
			}
			
			// A non-null but empty line list still succeeds, with an empty results list.
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected final void onPostExecute(Object result) {

		Boolean status = (Boolean) result;
		super.onPostExecute(status);

		if (status.booleanValue()) {
			
			Message msg = new Message();
			msg.what = 2;
			msg.obj = results;
			controller.handler.sendMessage(msg);
			
		} else {
			
			controller.handler.sendEmptyMessage(3);
		}

	}

}
