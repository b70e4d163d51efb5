/*
 * Shows a walking route on a Baidu map between two points passed in the intent as x and y extras.
 * onCreate converts both points to GeoPoints with CoordinateConvert, and closes the page with a
 * toast when a point is missing or cannot be converted. It then starts the shared map manager,
 * sets up the map and launches a walking search whose result goes to WalkSearchListener. onDestroy
 * stops the manager again, and onClick handles the back and zoom buttons.
 */
package com.baidu.bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;

/**
 * 步行路线页
 */
public class WalkMapActivity extends MapActivity implements View.OnClickListener {

    private MapController mapController;
    private MKSearch search;
    private GeoPoint startPoint;
    private GeoPoint endPoint;
    private ImageButton backButton;

    MapView mapView;
    ImageView zoomInView;
    ImageView zoomOutView;
    private double startX;
    private double startY;
    private double endX;
    private double endY;

    int minZoom;
    int maxZoom;

    /**
     * The map view reports its state changes to this listener once onCreate registers it.
     */
    private MapStateListener mapListener = new MapStateListener(this, (byte) 0);

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Views are matched against the three stored buttons; any other view is ignored.
        if (v.equals(backButton)) {
            this.finish();
        } else if (v.equals(zoomOutView)) {
            mapController.zoomOut();
        } else if (v.equals(zoomInView)) {
            mapController.zoomIn();
        }
    }

    /**
     * 初始化数据和页面
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walk_map_layout);

        // 标题栏
        backButton = (ImageButton) findViewById(R.id.button_title_left1);
        backButton.setOnClickListener(this);

        // 缩放按钮
        zoomInView = (ImageView) findViewById(R.id.room);
        zoomInView.setEnabled(false); // 地图初始化，禁用放大作用
        zoomOutView = (ImageView) findViewById(R.id.scare);
        zoomInView.setOnClickListener(this);
        zoomOutView.setOnClickListener(this);

        // 获取起点以及终点坐标
        if (getIntent().hasExtra("start_x")) {
            startX = getIntent().getDoubleExtra("start_x", 0.0); // 起点x坐标
        } if (getIntent().hasExtra("start_y")) {
            startY = getIntent().getDoubleExtra("start_y", 0.0); // 起点y坐标
        } if (getIntent().hasExtra("end_x")) {
            endX = getIntent().getDoubleExtra("end_x", 0.0); // 终点x坐标
        } if (getIntent().hasExtra("end_y")) {
            endY = getIntent().getDoubleExtra("end_y", 0.0); // 终点y坐标
        }

        // 如果起点或终点为0.0，说明没有坐标
        if (startX == 0.0 || startY == 0.0 || endX == 0.0 || endY == 0.0) {
            Toast.makeText(this, getResources().getString(R.string.walk_map_error), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        } else {
            // 进行坐标转换
            startPoint = CoordinateConvert.mc2ll(startY, startX);
            // mc2ll takes y before x, as with the start point above.
            endPoint = CoordinateConvert.mc2ll(endY, endX);
            if (startPoint == null || endPoint == null) {
                Toast.makeText(this, getResources().getString(R.string.walk_map_error), Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }
        }

        // 初始化BMapManager
        if (App.mapManager == null) {
            // The manager lives in the application-wide App.mapManager and is created only once;
            // later pages reuse it and only call start.
            App.mapManager = new BMapManager(this.getApplication());
            App.mapManager.init("YOUR_BAIDU_MAP_KEY", null);
        }
        super.initMapActivity(App.mapManager);
        App.mapManager.start();

        mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.getOverlays().clear();
        mapView.setBuiltInZoomControls(false);
        mapController = mapView.getController();
        // The map opens at zoom 18, centred on the start point.
        mapController.setZoom(18);
        minZoom = mapView.getMinZoomLevel(); // 地图最小缩放
        maxZoom = mapView.getMaxZoomLevel(); // 地图最大缩放
        mapView.setDrawOverlayWhenZooming(true);
        mapView.regMapViewListener(App.mapManager, mapListener);

        if (startPoint != null) {
            mapController.setCenter(startPoint);
        }

        // Search results arrive at WalkSearchListener, which is given this page.
        search = new MKSearch();
        search.init(App.mapManager, new WalkSearchListener(this));

        // 设置起点
        MKPlanNode start = new MKPlanNode();
        // Each plan node carries only its GeoPoint.
        start.pt = startPoint;
        // 设置终点
        MKPlanNode end = new MKPlanNode();
        end.pt = endPoint;

        // 设置驾车路线规则
        search.setDrivingPolicy(0);
        // 步行路线搜索
        search.walkingSearch(null, start, null, end);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every onCreate that reached the map calls start() on the shared manager, so each such
        // page pairs it with this stop.
        if (search != null) {
            App.mapManager.stop();
        }
    }

    /**
     * 百度移动统计
     */
    @Override
    protected void onPause() {
        // StatService receives a pause here and a resume in onResume, one call per lifecycle
        // event.
        super.onPause();
        com.baidu.mobstat.StatService.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.mobstat.StatService.onResume(this);
    }
}
