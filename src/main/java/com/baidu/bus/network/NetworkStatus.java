/*
 * Reports whether the device's active network is available, read from ConnectivityManager through
 * the application context; having no active network yields false.
 */
package com.baidu.bus.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.bus.application.App;

public final class NetworkStatus {
    
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            return manager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

}
