// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: draws a route as a line from its start to its end.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
    private final MapView mapView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
        this.mapView = mapView;
        paint.setColor(0xFF3385FF);
        paint.setStrokeWidth(6);
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    /** Told when the item at index (0 start, 1 end) is tapped; true when it was handled. */
    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView view, boolean shadow) {
        if (route != null && !shadow) {
            Point a = mapView.getProjection().toPixels(route.start, null);
            Point b = mapView.getProjection().toPixels(route.end, null);
            // Draws one straight segment with no markers, where the real SDK overlay traces the
            // route's whole path and marks its nodes.
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
