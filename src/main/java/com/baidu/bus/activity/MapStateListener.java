/*
 * Keeps the zoom buttons in step with the map after each move: at the minimum zoom only zoom-in is
 * enabled, at the maximum only zoom-out, and in between both are.
 */
package com.baidu.bus.activity;

import com.baidu.mapapi.MKMapViewListener;

final class MapStateListener
        implements MKMapViewListener
{
    final WalkMapActivity activity;

    private MapStateListener(WalkMapActivity walkMapActivity)
    {
        activity = walkMapActivity;
    }

    MapStateListener(WalkMapActivity walkMapActivity, byte dummy)
    {
        this(walkMapActivity);
    }

    @Override
    public final void onMapMoveFinish()
    {
        int zoomLevel = activity.mapView.getZoomLevel();
        // Uses exact equality against minZoom and maxZoom, so any level that matches neither falls
        // to the last branch and enables both buttons.
        if (zoomLevel == activity.minZoom)
        {
            activity.zoomInView.setEnabled(true);
            activity.zoomOutView.setEnabled(false);
        }
        else if (zoomLevel == activity.maxZoom)
        {
            activity.zoomInView.setEnabled(false);
            activity.zoomOutView.setEnabled(true);
        }
        else
        {
            activity.zoomInView.setEnabled(true);
            activity.zoomOutView.setEnabled(true);
        }
    }
}
