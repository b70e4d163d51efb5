// Stand-in for the vendor push SDK (com.baidu.android.pushservice.a.w), a push service that is not
// rebuilt: the worker that ae starts to bind with the push server. There is no push server, so a
// run only keeps the application context in e.a for the settings that ae stores.
package com.baidu.android.pushservice.a;

import android.content.Context;

import com.baidu.android.pushservice.e;

public class w implements Runnable {
    private final Context context;

    public w(Context context) {
        this.context = context;
    }

    /** Runs without telling the app of the result: with no push server there is none to tell. */
    public void a() {
    }

    public void run() {
        if (e.a == null) {
            e.a = context.getApplicationContext();
        }
    }
}
