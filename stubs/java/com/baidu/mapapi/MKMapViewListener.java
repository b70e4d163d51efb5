// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: told by MapView after each move or zoom.
package com.baidu.mapapi;

public interface MKMapViewListener {
    void onMapMoveFinish();
}
