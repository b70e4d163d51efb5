// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: one route of a plan, from its start to its end point.
package com.baidu.mapapi;

public class MKRoute {
    final GeoPoint start;
    final GeoPoint end;

    MKRoute(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
    }
}
