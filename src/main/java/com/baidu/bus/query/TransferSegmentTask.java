/*
 * Loads the intermediate stops of one line segment from offline line data in the background and
 * posts them to the TransferController's handler. Success goes out as message 100 with the segment
 * as obj and its stations replaced by the stop list; failure goes out as empty message 102. The
 * line comes from controller.currentLineUid. The segment's ends are found by the controller's
 * fromStation and toStation names, or by the segment's full station names.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.baidu.bus.model.PoiModel;
import com.baidu.bus.route.BusLineGroup;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.Station;
import com.baidu.bus.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class TransferSegmentTask extends AsyncTask {
    final TransferController controller;
    private List stops;
    private LinePart segment;

    public TransferSegmentTask(TransferController controller, LinePart segment) {
        super();
        this.controller = controller;
        this.segment = segment;
    }

    @Override
    protected final Object doInBackground(Object obj[]) {
        return buildSegmentStops();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        if (!((Boolean) (obj)).booleanValue()) {
            controller.handler.sendEmptyMessage(102);
        } else {
            Message message = new Message();
            message.what = 100;
            segment.stations = stops;
            message.obj = segment;
            controller.handler.sendMessage(message);
        }
    }

    /**
     * Returns false when the line data or the segment is missing.
     */
    private Boolean buildSegmentStops() {
    	BusLineGroup buslinegroup;
        int i;
        int end;
        buslinegroup = OfflineDataController.getInstance().getLineInfo(controller.currentLineUid);
        if (buslinegroup == null || buslinegroup.items == null || buslinegroup.items.isEmpty() || segment == null)
			return Boolean.valueOf(false);
        i = 0;
        end = 0;
        // Only the first match of each end is kept, and blank-named stations are skipped. Because
        // 0 also means not yet found, a later match replaces a match at index 0.
        for (int j = 0; j < buslinegroup.items.size(); j++) {
            Station station = (Station) buslinegroup.items.get(j);
            if (station == null || AppUtils.isBlank(station.name))
            	continue;

            boolean isFromStation;
            boolean isToStation;
            if (!controller.fromStation.equals(station.name) && (segment.fromStationFullName == null || !segment.fromStationFullName.equals(station.fullName))) {
                isFromStation = false;
            } else {
                isFromStation = true;
            }
            if (i == 0 && isFromStation) {
                i = j;
            }

            if (controller.toStation.equals(station.name) || segment.toStationFullName != null && segment.toStationFullName.equals(station.fullName)) {
                isToStation = true;
            } else {
                isToStation = false;
            }
            if (end == 0 && isToStation) {
                end = j;
            }
        }
        // No usable span was found, or the order is reversed; onPostExecute sends 102.
        if (i >= end) {
            return Boolean.valueOf(false);
        }
        try {
            // subList(i + 1, end) excludes both ends: a from index of 2 and a to index of 6 yield
            // stations 3, 4 and 5.
            List list = buslinegroup.items.subList(i + 1, end);
            if (list != null) {
                stops = new ArrayList();
                for (Station station : (List<Station>) list) {
                    PoiModel poimodel = new PoiModel();
                    poimodel.name = station.name;
                    poimodel.uid = station.id;
                    stops.add(poimodel);
                }
            }
        }
        catch (Exception exception) {
            // An exception here is logged, and the method still returns true.
            Log.i("TransferController", Log.getStackTraceString(exception));
        }
        return Boolean.valueOf(true);
    }
}
