// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: one route of a plan, from its start to its end point, with its
// length in metres.
package com.baidu.mapapi;

public class MKRoute {
    final GeoPoint start;
    final GeoPoint end;
    final int distance;

    MKRoute(GeoPoint start, GeoPoint end, int distance) {
        this.start = start;
        this.end = end;
        this.distance = distance;
    }
}
