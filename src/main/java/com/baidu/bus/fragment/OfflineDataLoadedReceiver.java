/*
 * Ties a broadcast to one StationFragment so that the fragment rebuilds its view whenever the
 * receiver fires; which intents reach it depends on where it is registered.
 */
package com.baidu.bus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @Description 收到广播后重置Fragment的视图
 */
final class OfflineDataLoadedReceiver extends BroadcastReceiver {

    /**
     * Holds a strong reference, so the fragment stays reachable for as long as the receiver stays
     * registered.
     */
    final StationFragment fragment;

    OfflineDataLoadedReceiver(final StationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any broadcast this receiver gets resets the station fragment's view; the intent's contents
     * are not read.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.fragment.resetView();
    }
}
