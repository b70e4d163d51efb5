// Stand-in for the vendor location SDK (com.baidu.location), a device service that cannot be had
// here. It reports the fix that the run sets through the platform LocationManager: the newest
// getLastKnownLocation of the gps (locType 61, only when the option opens GPS) or network
// (locType 161) provider; the Location's extras carry "city", "cityCode" and "addr". With no fix
// set it reports locType 62. Reports reach the listeners on the main looper, once per
// requestLocation, and every scan span (ms) while started when the option sets one of 1000 or more.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    private final Runnable scan = new Runnable() {
        public void run() {
            if (started && option.scanSpan >= 1000) {
                report.run();
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            if (option.scanSpan >= 1000) {
                handler.postDelayed(scan, option.scanSpan);
            }
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(report);
    }

    /** Asks for one fix; 0 when it is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    private BDLocation currentFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the platform's cached last fixes are read, and no provider is asked for a new one,
        // so the coordinates stay in the platform's WGS-84 degrees; the real client works out a
        // fresh fix and converts it to the type set with setCoorType.
        Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        BDLocation fix = new BDLocation();
        Location found = gps;
        fix.locType = BDLocation.TypeGpsLocation;
        if (found == null || (network != null && network.getTime() > found.getTime())) {
            found = network;
            fix.locType = BDLocation.TypeNetWorkLocation;
        }
        if (found == null) {
            fix.locType = BDLocation.TypeCriteriaException;
            return fix;
        }
        fix.latitude = found.getLatitude();
        fix.longitude = found.getLongitude();
        fix.hasRadius = found.hasAccuracy();
        fix.radius = found.getAccuracy();
        Bundle extras = found.getExtras();
        if (extras != null) {
            fix.city = extras.getString("city");
            fix.cityCode = extras.getString("cityCode");
            fix.addrStr = extras.getString("addr");
        }
        return fix;
    }
}
