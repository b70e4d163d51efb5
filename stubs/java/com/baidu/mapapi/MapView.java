// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: a plain ViewGroup that keeps its centre, zoom, controller and
// overlays, draws the overlays, and places each child at the GeoPoint of its LayoutParams.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * With no touch handling the map moves only through MapController, unlike the real view, which
 * pans and zooms under the user's fingers.
 */
public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 18;

    GeoPoint centre = new GeoPoint(39915000, 116404000);
    int zoom = 12;
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MKMapViewListener listener;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** No built-in zoom controls are drawn. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** Overlays are always drawn. */
    public void setDrawOverlayWhenZooming(boolean on) {
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    void moved() {
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onMapMoveFinish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the overlays are drawn, on an otherwise blank view; the real MapView draws the map
        // itself beneath them.
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point at = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
                projection.toPixels(((LayoutParams) params).point, at);
                int align = ((LayoutParams) params).alignment;
                int x = (align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? at.x - w / 2 : at.x;
                int y = (align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? at.y - h : at.y;
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
    }

    /** Where a child sits: its GeoPoint and its alignment to it (Gravity bits). */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
