// Stand-in for the vendor push SDK (com.baidu.android.pushservice), a push service that is not
// rebuilt: e holds the Context that the SDK's settings holder ae reads and writes through. Nothing
// in the app starts the push service, so it stays null until the a.w worker runs or a run sets it.
package com.baidu.android.pushservice;

import android.content.Context;

public class e {
    public static Context a;
}
