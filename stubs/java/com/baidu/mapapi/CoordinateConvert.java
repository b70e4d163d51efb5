// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: turns Mercator metres (y first, then x) into a GeoPoint with
// the spherical Mercator inverse.
package com.baidu.mapapi;

public class CoordinateConvert {
    private static final double RADIUS = 6378137.0;

    public static GeoPoint mc2ll(double y, double x) {
        double lon = Math.toDegrees(x / RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }
}
