/*
 * Controller for transfer plans and their segments. queryTransfer asks for up to 5 routes online,
 * answered by TransferResultHandler, or runs RouteQueryTask offline. Online, requestLineDetail
 * keeps the segment in stationDetails under its lineUid, and TransferLinesListener later fills
 * that segment's stations by matching fromStation and toStation. requestStationDetails sends one
 * station request per segment; StationInfoListener follows each answer with requestRealTime, and
 * LineDetailListener attaches the result to the segment. The package-visible fields are the state
 * these listeners read.
 */
package com.baidu.bus.query;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.net.request.LineDetailRequest;
import com.baidu.bus.net.request.RealTimeRequest;
import com.baidu.bus.net.request.StationDetailRequest;
import com.baidu.bus.net.request.TransferRequest;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.route.LinePart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransferController extends ControllerBase {
	
	Handler handler;
	/**
	 * Maps lineUid to LinePart. Only the first segment stored under a uid is kept, and entries
	 * stay until clearStationDetails is called.
	 */
	Map stationDetails = new HashMap();
	RealTimeRequest realTimeRequest;
	ModelCallback detailListener;
	
	String currentLineUid;
	/**
	 * fromStation and toStation hold the names from the latest requestLineDetail call, with a
	 * trailing R.string.zhan stripped when online. A second call before the first response arrives
	 * changes the names the first response is matched against.
	 */
	String fromStation;
	String toStation;

	private ModelCallback lineListener;
	private ModelCallback stationListener;
	private LineDetailRequest lineDetailRequest;
	private StationDetailRequest stationDetailRequest;
	private TransferSegmentTask lineDetailTask;
	private ModelCallback transferListener;

	public TransferController(Handler handler) {
		this.detailListener = new LineDetailListener(this);
		this.lineListener = new TransferLinesListener(this);
		this.stationListener = new StationInfoListener(this);
		this.transferListener = new TransferResultHandler(this);
		this.handler = handler;

	}

	/**
	 * For (116.3, 39.9) this gives "1$$$$116.3,39.9$$$$0$$$$"; each double is appended in
	 * Double.toString form.
	 */
	private static String buildPoint(double x, double y) {

		StringBuilder sb = new StringBuilder();
		sb.append("1");sb.append("$$$$");
		sb.append(x);sb.append(",");sb.append(y);
		sb.append("$$$$0");sb.append("$$$$");

		return sb.toString();
	}

	// 在线时请求站点的实时公交信息
	static void requestRealTime(TransferController controller, String stationUid, LinePart part) {

		if (OfflineMode.isOnline()) {

			// Only an earlier request for the same part is cancelled; the other segments keep
			// theirs.
			if (controller.realTimeRequest != null && controller.realTimeRequest.getPayload() == part) {
				App.netHelper.getRequestQueue().cancel(controller.realTimeRequest);
			}

			controller.realTimeRequest = new RealTimeRequest("real_time");

			controller.realTimeRequest.putParam("c", App.getDataManager().getLastCityId());
			controller.realTimeRequest.putParam("station_uid", stationUid);
			controller.realTimeRequest.putParam("line_uids", part.lineUid);

			controller.realTimeRequest.registerListener(controller.detailListener);

			// The payload lets LineDetailListener find the segment to attach the answer to.
			controller.realTimeRequest.setPayload(part);

			App.netHelper.getRequestQueue().enqueue(controller.realTimeRequest);
		}
	}
	
	
	public final void cancelRequests() {

		if (realTimeRequest != null) {
			realTimeRequest.removeListener(detailListener);
			App.netHelper.getRequestQueue().cancel(realTimeRequest);
			realTimeRequest = null;
		}

		if (lineDetailRequest != null) {
			
			lineDetailRequest.removeListener(lineListener);
			App.netHelper.getRequestQueue().cancel(lineDetailRequest);
		}
		
		if (lineDetailTask != null
				&& lineDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			lineDetailTask.cancel(true);
		}

	}
	
	public final void queryTransfer(Context context, double x1, double y1, double x2, double y2) {
		
		if (OfflineMode.isOnline()) {
			
			// online query
			TransferRequest request = new TransferRequest("query_tarnsfer");

			// sn and en carry the start and end points, built from x1/y1 and x2/y2.
			request.putParam("sn", buildPoint(x1, y1));
			request.putParam("en", buildPoint(x2, y2));
			request.putParam("rn",
					Integer.toString(5));

			request.registerListener(transferListener);

			App.netHelper.getRequestQueue().enqueue(request);
		} else {
			
			// offline query
			new RouteQueryTask(this, context, x1, y1, x2, y2).execute();
		}

	}
	
	/**
	 * A null segment sends 102. The segment's lineUid is the lookup key for stationDetails.
	 */
	public final void requestLineDetail(LinePart segment) {
		
		if (segment == null) {
			
			handler.sendEmptyMessage(102);
			return ;
		}
		
		String lineUid = segment.lineUid;
		
		fromStation = segment.fromStationName;
		toStation = segment.toStationName; // 终点站信息
		
		if (OfflineMode.isOnline()) {
			
			// A trailing R.string.zhan is stripped so the names compare equal to station names
			// that TransferLinesListener strips the same way.
			if (fromStation != null && fromStation.endsWith(App.getContext().getString(R.string.zhan))) {
				fromStation = fromStation.substring(0, fromStation.length()-1);
			} 
			if (toStation != null && toStation.endsWith(App.getContext().getString(R.string.zhan))) {
				toStation = toStation.substring(0, toStation.length()-1);
			} 
			if (lineDetailRequest != null) {
				App.netHelper.getRequestQueue().cancel(lineDetailRequest);
			}

			lineDetailRequest = new LineDetailRequest("line_detail");

			lineDetailRequest.putParam("c", App.getDataManager().getLastCityId());
			lineDetailRequest.putParam("uid", lineUid);

			lineDetailRequest.registerListener(lineListener);
			
			// When two segments share a lineUid, the first stored segment is the one
			// TransferLinesListener fills.
			if (stationDetails != null && !stationDetails.containsKey(lineUid)) {
				stationDetails.put(lineUid, segment);
			}
			
			App.netHelper.getRequestQueue().enqueue(lineDetailRequest);
			
		} else if (OfflineMode.isOffline()) {
			
			// currentLineUid is set only on the offline path, just before the segment task starts.
			currentLineUid = lineUid;
			if (lineDetailTask != null && lineDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
				lineDetailTask.cancel(true);
			}
			lineDetailTask = new TransferSegmentTask(this, segment);
			lineDetailTask.execute();
		}
	}
	
	/**
	 * One request per segment; the last request of an earlier call is cancelled first.
	 * segment.fromStationUid is sent as uid. A null or empty list sends 104.
	 */
	public final void requestStationDetails(List segments) {
		
		if (segments != null && !segments.isEmpty()) {
			
			Iterator ite = segments.iterator();
			LinePart segment = null;
			if (stationDetailRequest != null) {
				App.netHelper.getRequestQueue().cancel(stationDetailRequest);
			}
			while (ite.hasNext()) {
				segment = (LinePart) ite.next();

				stationDetailRequest = new StationDetailRequest("station_detail");

				stationDetailRequest.putParam("uid", segment.fromStationUid);
				stationDetailRequest.putParam("c", App.getDataManager().getLastCityId());

				stationDetailRequest.registerListener(stationListener);
				// The payload lets StationInfoListener pass this segment on to requestRealTime.
				stationDetailRequest.setPayload(segment);

				App.netHelper.getRequestQueue().enqueue(stationDetailRequest);
			}
			
		} else {
			handler.sendEmptyMessage(104);
		}
		
	}
	
	public final void clearStationDetails() {
		
		stationDetails.clear();
		
	}

}
