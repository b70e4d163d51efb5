package com.baidu.bus.activity;

import com.baidu.bus.util.AppUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Passes location fixes to the city picker: valid ones to onLocationSuccess, and anything
 * isLocationValid rejects to onLocationFailed.
 */
public final class CityLocationListener
        implements BDLocationListener {
    final CityChangeActivity activity;

    public CityLocationListener(CityChangeActivity cityChangeActivity) {
        this.activity = cityChangeActivity;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (AppUtils.isLocationValid(location)) {
            CityChangeActivity.onLocationSuccess(this.activity, location);
        } else {
            CityChangeActivity.onLocationFailed(this.activity);
        }
    }

    /**
     * POI callbacks are ignored.
     */
    @Override
    public final void onReceivePoi(BDLocation location) {
    }
}
