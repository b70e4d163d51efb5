// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: the map engine handle. It keeps only whether it is initialised
// and started; there is no engine behind it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    final Context context;
    boolean initialised;
    boolean started;

    public BMapManager(Context context) {
        this.context = context;
    }

    /** The key is not checked and the general listener (null in the app) is not told anything. */
    public boolean init(String key, Object generalListener) {
        initialised = true;
        return true;
    }

    public boolean start() {
        started = initialised;
        return started;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
        initialised = false;
    }
}
