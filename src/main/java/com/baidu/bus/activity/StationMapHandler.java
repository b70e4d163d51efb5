/*
 * Message 23 takes the same onLocationFailed path as an invalid fix from StationLocationListener,
 * and all other message codes are ignored.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 23 (the locating countdown ran out) ends the locating as failed.
 */
final class StationMapHandler extends Handler {
    final StationMapActivity activity;

    StationMapHandler(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 23) {
            StationMapActivity.onLocationFailed(activity);
        }
    }
}
