// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: turns a GeoPoint into pixels of a MapView (Web Mercator, 256
// pixels a tile, 2^zoom tiles a side, the view's centre at its middle).
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint centre = mapView.centre;
        out.x = (int) Math.round(worldX(point) - worldX(centre)) + mapView.getWidth() / 2;
        out.y = (int) Math.round(worldY(point) - worldY(centre)) + mapView.getHeight() / 2;
        return out;
    }

    private double size() {
        return 256.0 * Math.pow(2, mapView.zoom);
    }

    private double worldX(GeoPoint p) {
        return (p.getLongitudeE6() / 1E6 + 180) / 360 * size();
    }

    private double worldY(GeoPoint p) {
        double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size();
    }
}
