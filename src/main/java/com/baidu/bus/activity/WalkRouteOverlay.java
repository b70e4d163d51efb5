/*
 * Route overlay for the walking map; onTap returns true for every route item, which consumes the
 * tap with no further action.
 */
package com.baidu.bus.activity;

import android.app.Activity;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;

final class WalkRouteOverlay
        extends RouteOverlay
{
    final WalkMapActivity activity;

    public WalkRouteOverlay(WalkMapActivity walkMapActivity, Activity hostActivity, MapView mapView)
    {
        super(hostActivity, mapView);
        activity = walkMapActivity;
    }

    @Override
    protected final boolean onTap(int index)
    {
        return true;
    }
}
