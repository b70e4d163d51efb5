/*
 * Map overlay that draws the user's position marker through EndStationOverlay.drawMarker. It reads
 * the position from the activity on every draw, so a new fix appears at the next redraw.
 */
package com.baidu.bus.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * Draws the marker icon with its bottom centre at the current position (activity.locationPoint).
 */
final class CurrentLocationOverlay extends Overlay {
    final StationMapActivity activity;
    private Drawable marker;

    CurrentLocationOverlay(StationMapActivity activity, Drawable marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Nothing is drawn before a fix exists, and the shadow pass is skipped so the icon is
        // drawn once per frame.
        if (activity.locationPoint == null || shadow) {
            return;
        }
        EndStationOverlay.drawMarker(canvas, mapView, activity.locationPoint, marker);
    }
}
