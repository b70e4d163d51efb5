// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Sets the zoom, held within the view's levels, and answers the level set. */
    public int setZoom(int zoom) {
        mapView.zoom = Math.max(mapView.getMinZoomLevel(), Math.min(mapView.getMaxZoomLevel(), zoom));
        mapView.moved();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        int zoom = mapView.zoom;
        return setZoom(zoom + 1) != zoom;
    }

    public boolean zoomOut() {
        int zoom = mapView.zoom;
        return setZoom(zoom - 1) != zoom;
    }

    public void setCenter(GeoPoint point) {
        mapView.centre = point;
        mapView.moved();
    }
}
