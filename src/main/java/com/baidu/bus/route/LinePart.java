/*
 * Public fields for a line between a from and a to station, with its stop list and real-time data.
 * clone deep-copies the stop list element by element and clones realTime. The String fields are
 * shared, which is harmless because strings are immutable.
 */
package com.baidu.bus.route;

import android.util.Log;

import com.baidu.bus.model.PoiModel;
import com.baidu.bus.model.StationListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LinePart implements Serializable, Cloneable {

    /**
     * Clones each PoiModel into a new list. An element whose clone throws is logged and left out,
     * so the copy can be shorter than the input.
     */
    private static List parseBusStops(List stops) {
        List busStops = new ArrayList();
        Iterator iterator = stops.iterator();
        while (iterator.hasNext()) {
            PoiModel busStop = (PoiModel) iterator.next();
            try {
                busStops.add((PoiModel) busStop.clone());
            } catch (CloneNotSupportedException e) {
                Log.i("LinePart", Log.getStackTraceString(e));
            }
        }
        return busStops;
    }

    public List stations = new ArrayList();
    public String name;
    public String fromStationFullName;
    public String fromStationUid;
    public String lineUid;
    public String fromStationName;
    public int stopCount;
    public String toStationFullName;
    public String toStationName;
    public String toStationUid;
    /**
     * Stays -1 until a line type is assigned.
     */
    public int lineType = -1;
    public StationListModel realTime;

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        LinePart copy = (LinePart) super.clone();
        if (stations != null) {
            copy.stations = parseBusStops(stations);
        }
        if (realTime != null) {
            copy.realTime = ((StationListModel) realTime.clone());
        }
        return copy;
    }

}
