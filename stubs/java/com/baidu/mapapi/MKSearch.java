// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: the map search. walkingSearch answers its listener, on the main
// looper, with one plan of one route: the straight walk between the two given points and its
// great-circle length.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class MKSearch {
    private static final double EARTH_RADIUS = 6378137.0;

    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /** Only walking searches are answered, so the driving policy is not kept. */
    public int setDrivingPolicy(int policy) {
        return 0;
    }

    /** Answers 0 when the search is on its way, -1 when a point is missing. */
    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (listener == null || start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        MKRoute route = new MKRoute(start.pt, end.pt, (int) Math.round(distance(start.pt, end.pt)));
        final MKWalkingRouteResult result = new MKWalkingRouteResult(Collections.singletonList(
                new MKRoutePlan(Collections.singletonList(route))));
        final MKSearchListener to = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                to.onGetWalkingRouteResult(result, 0);
            }
        });
        return 0;
    }

    static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
