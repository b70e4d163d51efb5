/*
 * Location callback for the station map. AppUtils.isLocationValid decides whether a fix is valid,
 * and both outcomes go to static methods of StationMapActivity that take the activity as an
 * argument.
 */
package com.baidu.bus.activity;

import com.baidu.bus.util.AppUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Hands a valid fix to StationMapActivity.onLocationReceived and anything else to onLocationFailed.
 */
final class StationLocationListener implements BDLocationListener {
    final StationMapActivity activity;

    StationLocationListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (AppUtils.isLocationValid(location)) {
            StationMapActivity.onLocationReceived(activity, location);
        } else {
            StationMapActivity.onLocationFailed(activity);
        }
    }

    /**
     * POI callbacks are not used; only location fixes matter here.
     */
    @Override
    public final void onReceivePoi(BDLocation location) {
    }
}
