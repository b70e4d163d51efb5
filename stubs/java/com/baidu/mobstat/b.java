// Stand-in for the vendor statistics SDK (com.baidu.mobstat, its obfuscated class b), an
// analytics service that is not rebuilt: every call is accepted and does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class b {
    /** Page shown. */
    public static void a(Context context) {
    }

    /** Page left. */
    public static void b(Context context) {
    }

    /** Event with its label. */
    public static void a(Context context, String eventId, String label) {
    }

    /** Channel of this install. */
    public static void a(String channel) {
    }
}
