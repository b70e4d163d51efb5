/*
 * Map listener that, after each pan or zoom, enables each zoom button only where another step in
 * that direction is possible.
 */
package com.baidu.bus.activity;

import com.baidu.mapapi.MKMapViewListener;

/**
 * Keeps the station map's zoom buttons in step with the map after each move.
 */
final class MapMoveListener implements MKMapViewListener {
    final StationMapActivity activity;

    private MapMoveListener(StationMapActivity activity) {
        this.activity = activity;
    }

    MapMoveListener(StationMapActivity activity, byte dummy) {
        this(activity);
    }

    @Override
    public final void onMapMoveFinish() {
        int zoomLevel = activity.mapView.getZoomLevel();
        // Both comparisons are strict, so zoom-in is off at maxZoomLevel and zoom-out is off at
        // minZoomLevel, with both on at any level in between.
        activity.zoomInButton.setEnabled(zoomLevel < activity.maxZoomLevel);
        activity.zoomOutButton.setEnabled(zoomLevel > activity.minZoomLevel);
    }
}
