/*
 * Shows a station on a map and locates the device. onCreate reads the name and coordinates from
 * extras, converts them with CoordinateConvert.mc2ll, creates the shared BMapManager on App when
 * it is absent, centres the map at zoom 18 with a station overlay and a name popup, and then
 * starts locating. startLocating uses the shared App.locationClient and a CountdownThread that
 * reports to the handler. The static onLocationReceived and onLocationFailed stop both, write the
 * location and city into App and its data manager, call SearchTransferActivity.updateCityMatch
 * and, on success, redraw the overlays.
 */
package com.baidu.bus.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.timer.CountdownThread;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mobstat.StatService;

public class StationMapActivity extends MapActivity implements View.OnClickListener {
    MapView mapView;
    int maxZoomLevel;
    int minZoomLevel;
    GeoPoint stationPoint;
    GeoPoint locationPoint;
    /**
     * Stays true until the first fix that yields a converted point.
     */
    boolean firstFix = true;
    
    /**
     * Countdown for the current location request, replaced on each startLocating.
     */
    CountdownThread locator;
    MapController mapController;
    TextView locationText;
    private ImageView relocateButton;

    private String stationName;
    private double latitude;
    private double longitude;

    private MapMoveListener mapListener = new MapMoveListener(this, (byte) 0);

    private View popView = null;

    BDLocationListener locationListener = new StationLocationListener(this);

    private Handler handler = new StationMapHandler(this);
    /**
     * Empty until a fix provides an address string.
     */
    String address = "";

    private void startLocating() {
        // The client is shared through App and is created only once.
        if (App.locationClient == null) {
            App.locationClient = new LocationClient(getApplicationContext());
        }
        App.initLocation();
        // The listener is registered before the request below is made.
        App.locationClient.registerLocationListener(locationListener);

        if (!App.locationClient.isStarted()) {
            App.locationClient.start();
        }
        App.locationClient.requestLocation();

        locationText.setText(getResources().getString(R.string.location_ing));
        // A countdown of an earlier, still pending request would end this one as failed.
        if (locator != null) {
            locator.cancel();
        }
        locator = new CountdownThread(handler);
        locator.start();
    }

    /**
     * Stops the countdown and the client, then clears the shared location and city before
     * SearchTransferActivity.updateCityMatch is called.
     */
    static void onLocationFailed(StationMapActivity activity) {
        // Assumes startLocating has run, because locator and App.locationClient are used without
        // null checks.
        activity.locator.cancel();
        App.locationClient.unRegisterLocationListener(activity.locationListener);
        App.locationClient.stop();
        activity.locationText.setText(activity.getResources().getString(R.string.location_err));
        Logger.error("location_info", "location_fail");
        App.lastLongitude = "";
        App.lastLatitude = "";
        App.getDataManager().setLastLocationCityCode("");
        App.getDataManager().setLastLocationCityName("");
        SearchTransferActivity.updateCityMatch();
    }

    static void onLocationReceived(StationMapActivity activity, BDLocation location) {
        // The countdown is stopped first so that it cannot report a failure for a request that has
        // already succeeded.
        activity.locator.cancel();
        App.locationClient.unRegisterLocationListener(activity.locationListener);
        App.locationClient.stop();
        activity.locationText.setText(activity.address);
        Logger.info("location_info", "location_success");
        // Coordinates are stored as strings; for example, 116.4 becomes "116.4".
        App.lastLongitude = Double.toString(location.getLongitude());
        App.lastLatitude = Double.toString(location.getLatitude());
        App.getDataManager().setLastLocationCityName(location.getCity());
        App.getDataManager().setLastLocationCityCode(location.getCityCode());
        SearchTransferActivity.updateCityMatch();
        Logger.info("location.getLatitude()", Double.toString(location.getLatitude()));
        Logger.info("location.getLongitude()", Double.toString(location.getLongitude()));
        activity.address = location.getAddrStr();
        activity.locationText.setText(activity.address);
        try {
            // If the conversion fails, the error is logged and locationPoint keeps its earlier
            // value, which may be null.
            activity.locationPoint = CoordinateConvert.mc2ll(location.getLatitude(), location.getLongitude());
        } catch (NullPointerException e) {
            Logger.error("", Logger.stackTraceOf(e));
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
        // Clearing removes the previous location overlay, so the station overlay is added back
        // first; the name popup is a view and is not affected.
        activity.mapView.getOverlays().clear();
        Drawable endStationIcon = activity.getResources().getDrawable(R.drawable.icon_mylocation);
        activity.mapView.getOverlays().add(new EndStationOverlay(activity, endStationIcon));
        if (activity.locationPoint != null) {
            Drawable myLocationIcon = activity.getResources().getDrawable(R.drawable.my_location);
            activity.mapView.getOverlays().add(new CurrentLocationOverlay(activity, myLocationIcon));
            // The first fix keeps the station centred.
            if (!activity.firstFix) {
                activity.mapController.setCenter(activity.locationPoint);
            }
            // firstFix changes only once a point exists, so a fix without a point leaves the next
            // one centred on the station.
            activity.firstFix = false;
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    ImageView zoomInButton;

    ImageView zoomOutButton;

    private LinearLayout locationLayout;

    private ImageButton backButton;

    @Override
    public void onClick(View current) {
        // The relocate button is hidden in onCreate, so the location layout is the visible way to
        // locate again.
        if (current.equals(relocateButton)) {
            startLocating();
        } else if (current.equals(backButton)) {
            finish();
        } else if (current.equals(zoomOutButton)) {
            mapController.zoomOut();
        } else if (current.equals(zoomInButton)) {
            mapController.zoomIn();
        } else if (current.equals(locationLayout)) {
            startLocating();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getDrawable(R.drawable.my_location);

        // Missing extras leave the coordinates at 0.0.
        if (getIntent().hasExtra("latitude")) {
            latitude = getIntent().getDoubleExtra("latitude", 0.0);
        }
        if (getIntent().hasExtra("longitude")) {
            longitude = getIntent().getDoubleExtra("longitude", 0.0);
        }
        if (getIntent().hasExtra("name")) {
            stationName = getIntent().getStringExtra("name");
        }

        setContentView(R.layout.map_layout);

        relocateButton = (ImageView) findViewById(R.id.relocation);
        relocateButton.setVisibility(View.GONE);
        locationText = (TextView) findViewById(R.id.location_text);
        relocateButton.setOnClickListener(this);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(this);
        
        backButton = (ImageButton) findViewById(R.id.button_title_left1);
        backButton.setOnClickListener(this);

        zoomInButton = (ImageView) findViewById(R.id.room);
        zoomInButton.setEnabled(false);
        zoomOutButton = (ImageView) findViewById(R.id.scare);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        popView = getLayoutInflater().inflate(R.layout.map_pop_address_layout, null);

        // A coordinate of exactly 0 on either axis counts as missing, so stationPoint stays null
        // and only a toast appears.
        if ((latitude != 0.0) && (longitude != 0.0)) {
            stationPoint = CoordinateConvert.mc2ll(latitude, longitude);
        } else {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }

        // The map manager is shared through App and is created and initialised once.
        if (App.mapManager == null) {
            App.mapManager = new BMapManager(getApplication());
            App.mapManager.init("YOUR_BAIDU_MAP_KEY", null);
        }

        // Must run before the MapView below is used.
        super.initMapActivity(App.mapManager);
        App.mapManager.start();

        mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.getOverlays().clear();
        mapView.setBuiltInZoomControls(false);
        mapController = mapView.getController();
        mapController.setZoom(18);

        // The zoom bounds are read after the map is set up.
        minZoomLevel = mapView.getMinZoomLevel();
        maxZoomLevel = mapView.getMaxZoomLevel();
        mapView.setDrawOverlayWhenZooming(true);
        mapView.regMapViewListener(App.mapManager, mapListener);

        // The station is centred and marked only when it has a point.
        if (stationPoint != null) {
            mapController.setCenter(stationPoint);
            Drawable endStationIcon = getResources().getDrawable(R.drawable.icon_mylocation);
            Overlay endStationOverlay = new EndStationOverlay(this, endStationIcon);
            mapView.getOverlays().add(endStationOverlay);
        }

        // The name popup is added only for a non-blank name and is anchored at stationPoint, so
        // only when the station has a point.
        if (!AppUtils.isBlank(stationName) && stationPoint != null) {
            TextView nameView = (TextView) popView.findViewById(R.id.station_name);
            nameView.setText(stationName);
            mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, stationPoint, 81));
        }
        // Called last, because onLocationReceived uses mapView and mapController, which are set
        // above.
        startLocating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending request must not reach this screen once it is gone.
        locator.cancel();
        // Relies on startLocating having run in onCreate, which sets locator and the client.
        App.locationClient.unRegisterLocationListener(locationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // StatService.onPause here pairs with StatService.onResume in onResume.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }    

}
