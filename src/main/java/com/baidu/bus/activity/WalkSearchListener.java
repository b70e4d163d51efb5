/*
 * Receives map search results for the walking map screen and acts only on walking routes, while
 * every other result callback is empty. A walking result draws the first route of the first plan
 * as a WalkRouteOverlay on the activity's map.
 */
package com.baidu.bus.activity;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

public final class WalkSearchListener
        implements MKSearchListener {
    final WalkMapActivity activity;

    public WalkSearchListener(WalkMapActivity walkMapActivity) {
        this.activity = walkMapActivity;
    }

    @Override
    public final void onGetAddrResult(MKAddrInfo addrInfo, int error) {
    }

    @Override
    public final void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
    }

    @Override
    public final void onGetDrivingRouteResult(MKDrivingRouteResult drivingRouteResult, int error) {
    }

    @Override
    public final void onGetPoiResult(MKPoiResult poiResult, int type, int error) {
    }

    @Override
    public final void onGetRGCShareUrlResult(String shareUrl, int error) {
    }

    @Override
    public final void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {
    }

    @Override
    public final void onGetTransitRouteResult(MKTransitRouteResult transitRouteResult, int error) {
    }

    @Override
    public final void onGetWalkingRouteResult(MKWalkingRouteResult walkingRouteResult, int error) {
        // All three checks must pass before getPlan(0) and getRoute(0) are called; a null result,
        // or one with no plans or no routes, leaves the map unchanged, and the error code is not
        // read.
        if ((walkingRouteResult != null) && (walkingRouteResult.getNumPlan() > 0) && (walkingRouteResult.getPlan(0).getNumRoutes() > 0)) {
            // The activity is passed twice: once as the owner field and once as the Activity the
            // RouteOverlay base constructor needs.
            WalkRouteOverlay routeOverlay = new WalkRouteOverlay(this.activity, this.activity, this.activity.mapView);
            routeOverlay.setData(walkingRouteResult.getPlan(0).getRoute(0));
            this.activity.mapView.getOverlays().add(routeOverlay);
            // invalidate redraws the map so the newly added overlay is drawn.
            this.activity.mapView.invalidate();
        }
    }
}
