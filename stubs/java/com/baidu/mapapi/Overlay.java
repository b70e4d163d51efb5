// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: something MapView draws over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {
    /** Draws this overlay; MapView calls it on every draw. Draws nothing here. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
