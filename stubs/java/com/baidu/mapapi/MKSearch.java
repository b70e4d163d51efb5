// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: the map search. walkingSearch answers its listener, on the main
// looper, with one plan of one route: the straight walk between the two given points.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class MKSearch {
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
        MKRoute route = new MKRoute(start.pt, end.pt);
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
}
