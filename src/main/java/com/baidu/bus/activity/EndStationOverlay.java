/*
 * Map overlay for the destination station, and owner of the marker routine that
 * CurrentLocationOverlay also uses. Each draw projects a geographic point to screen pixels and
 * sets the icon's bounds so that its bottom centre sits on that pixel, which suits pin-shaped
 * icons.
 */
package com.baidu.bus.activity;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * Draws the marker icon with its bottom centre at the station (activity.stationPoint).
 */
final class EndStationOverlay extends Overlay {
    final StationMapActivity activity;
    private Drawable marker;

    EndStationOverlay(StationMapActivity activity, Drawable marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Nothing is drawn before the station point is set, and the shadow pass is skipped.
        if (activity.stationPoint == null || shadow) {
            return;
        }
        drawMarker(canvas, mapView, activity.stationPoint, marker);
    }

    /** Draws the marker with its bottom centre at the point; CurrentLocationOverlay draws with it too. */
    static void drawMarker(Canvas canvas, MapView mapView, GeoPoint at, Drawable marker) {
        Point point = mapView.getProjection().toPixels(at, null);
        int halfWidth = marker.getIntrinsicWidth() / 2;
        // For a 20 by 30 icon at pixel (100, 200), the bounds become left 90, top 170, right 110,
        // bottom 200. Bounds are reset on every call because the pixel changes as the map pans or
        // zooms.
        marker.setBounds(point.x - halfWidth, point.y - marker.getIntrinsicHeight(), point.x + halfWidth, point.y);
        marker.draw(canvas);
    }
}
