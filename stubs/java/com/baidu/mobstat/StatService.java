// Stand-in for the vendor statistics SDK (com.baidu.mobstat), an analytics service that is not
// rebuilt: every call is accepted and does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Drops the event, which the real SDK records and reports.
     */
    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void setAppChannel(String channel) {
    }
}
