// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: the plans a walking search found.
package com.baidu.mapapi;

import java.util.List;

public class MKWalkingRouteResult {
    private final List<MKRoutePlan> plans;

    MKWalkingRouteResult(List<MKRoutePlan> plans) {
        this.plans = plans;
    }

    public int getNumPlan() {
        return plans.size();
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
