/*
 * Forwards location results to MainActivity. A location accepted by AppUtils.isLocationValid goes
 * to onLocationSuccess, and any other goes to onLocationFailed. POI callbacks do nothing.
 */
package com.baidu.bus.activity;

import com.baidu.bus.util.AppUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public final class MainLocationListener implements BDLocationListener {
    public MainLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (AppUtils.isLocationValid(location)) {
            MainActivity.onLocationSuccess(activity, location);
        } else {
            MainActivity.onLocationFailed(activity);
        }
    }

    @Override
    public final void onReceivePoi(BDLocation location) {
    }

    final MainActivity activity;
}
