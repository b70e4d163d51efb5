// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: the map engine handle. It keeps only whether it is initialised; there is no engine
// behind it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    boolean initialised;

    public BMapManager(Context context) {
    }

    /** The key is not checked and the general listener (null in the app) is not told anything. */
    public boolean init(String key, Object generalListener) {
        initialised = true;
        return true;
    }

    public boolean start() {
        return initialised;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
        initialised = false;
    }
}
