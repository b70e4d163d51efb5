/*
 * Shows one station's lines together with their real-time arrivals. onCreate builds a Station from
 * a serialized extra, lets the individual extras override it, wires the list, buttons and title,
 * shows a loading popup and asks a StationDetailController, built with this screen's handler, for
 * the station's details. The static helpers group lines by name into groupedLines, start a
 * StationLoadTask and dismiss the popup, and applyRealTimeInfo copies arrival text onto the
 * grouped entries. Clicks open transfer search from or to the station, the map, or an error
 * report. onDestroy cancels the pending requests and the running task and drops the popup.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.route.Station;
import com.baidu.bus.query.StationDetailController;
import com.baidu.bus.model.NextBusModel;
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.model.StationListModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.ActivityStack;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StationDetailActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Loading popup shown in onCreate; clearPopup sets it back to null.
     */
    PopupWindow popupWindow;

    String stationId;

    private String stationName;
    private double longitude;

    private double latitude;

    private Station station;

    StationDetailController realTimeRequester;

    private TextView goHereView;
    private TextView fromHereView;

    StationDetailAdapter adapter;

    TextView lineCountView;
    StationLoadTask realTimeTask;
    StationListModel realTimeData;

    
    /**
     * Raw line entries; groupedLines holds lists of these entries that share a name.
     */
    List lines = new ArrayList();
    List groupedLines = new ArrayList();

    /**
     * Exists only while groupLines runs and is null at all other times.
     */
    HashMap lineGroups;

    /**
     * Given to the StationDetailController so that its results come back through this handler.
     */
    private Handler handler = new StationDetailHandler(this);

    /**
     * Puts the station name in the title, between titleImage and titleRightButton2 and centred
     * vertically.
     */
    final void updateNameLayout() {
        SpannableStringBuilder stationNameBuilder = new SpannableStringBuilder();
        stationNameBuilder.append(stationName);
        RelativeLayout.LayoutParams nameParams;
        // Existing RelativeLayout params are reused so that rules set elsewhere remain. Otherwise
        // new params are created that wrap content in both directions.
        if (titleText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            nameParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        } else {
            nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        nameParams.addRule(RelativeLayout.LEFT_OF, titleRightButton2.getId());
        nameParams.addRule(RelativeLayout.RIGHT_OF, titleImage.getId());
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(nameParams);
        titleText.setText(stationNameBuilder);
    }

    // Groups the station's lines by line name and shows the number of groups.
    static void groupLines(StationDetailActivity activity) {
        if (activity.lineGroups == null) {
            activity.lineGroups = new HashMap();
        }
        activity.lineGroups.clear();
        // For example, lines A(uid1), B, A(uid2) give the groups A=[uid1, uid2] and B=[B], and the
        // count shows 2.
        for (PoiItemModel line : (List<PoiItemModel>) activity.lines) {
            List group = new ArrayList();
            if (activity.lineGroups.containsKey(line.name)) {
                List existingGroup = (List) activity.lineGroups.get(line.name);
                existingGroup.add(line);
                activity.lineGroups.put(line.name, existingGroup);
                continue;
            }
            group.add(line);
            activity.lineGroups.put(line.name, group);
        }
        // HashMap key order is unspecified, so groupedLines need not follow the order of lines.
        activity.groupedLines.clear();
        for (String key : (Set<String>) activity.lineGroups.keySet()) {
            activity.groupedLines.add((List) activity.lineGroups.get(key));
        }
        // The map is dropped after use, and the next call creates a new one.
        activity.lineGroups.clear();
        activity.lineGroups = null;
        // The count shown is the number of groups, not the number of entries in lines.
        activity.lineCountView.setText(String.format(activity.getResources().getString(R.string.line_count),
                Integer.valueOf(activity.groupedLines.size())));
    }

    /**
     * Posting to the decor view runs the dismissal on the UI thread after the current work;
     * nothing is posted when no popup is set.
     */
    static void dismissPopup(StationDetailActivity activity) {
        if (activity.popupWindow != null) {
            activity.getWindow().getDecorView().post(new StationPopupDismissRunnable(activity));
        }
    }

    static void startRealTimeTask(StationDetailActivity activity) {
        // Only a RUNNING task is cancelled before the field is pointed at the new one.
        if (activity.realTimeTask != null && activity.realTimeTask.getStatus() == AsyncTask.Status.RUNNING) {
            activity.realTimeTask.cancel(true);
        }
        activity.realTimeTask = new StationLoadTask(activity);
        activity.realTimeTask.execute(new Void[0]);
    }

    static void clearPopup(StationDetailActivity activity) {
        activity.popupWindow = null;
    }

    /**
     * Copies arrival data from realTimeData onto the grouped lines, matching on the line uid.
     */
    protected final void applyRealTimeInfo() {
        String firstLineId;
        String secondLineId;
        int i, j;
        try {
            // Entries without a null group are handled, but only indices 0 and 1 of each group, so
            // a third entry with the same name keeps its old text.
            for (i = 0; i < groupedLines.size(); i++) {
                if (groupedLines.get(i) != null) {
                    int lineSize = ((List) groupedLines.get(i)).size();
                    // For example, group [A(uid2)] and stations [{uid2, 3 stops, 5 min}] set the
                    // text to real_time_format filled with 3 and 5.
                    if (lineSize == 1) {
                        firstLineId = ((PoiItemModel) ((List) groupedLines.get(i)).get(0)).uid;
                        j = 0;
                        // Every matching entry is applied in turn, so when several entries share a
                        // uid, the last one wins.
                        while (j < realTimeData.stations.size()) {
                            if (firstLineId.equals(((NextBusModel) realTimeData.stations.get(j)).uid)) {
                                ((PoiItemModel) ((List) groupedLines.get(i)).get(0)).realTimeText = String.format(getResources().getString(R.string.real_time_format),
                                        ((NextBusModel) realTimeData.stations.get(j)).remainStops, ((NextBusModel) realTimeData.stations.get(j)).remainTime);
                            }
                            j++;
                        }
                    } else if (lineSize > 1) {
                        firstLineId = ((PoiItemModel) ((List) groupedLines.get(i)).get(0)).uid;
                        secondLineId = ((PoiItemModel) ((List) groupedLines.get(i)).get(1)).uid;
                        j = 0;
                        while (j < realTimeData.stations.size()) {
                            if (firstLineId.equals(((NextBusModel) realTimeData.stations.get(j)).uid)) {
                                ((PoiItemModel) ((List) groupedLines.get(i)).get(0)).realTimeText = String.format(getResources().getString(R.string.real_time_format),
                                        ((NextBusModel) realTimeData.stations.get(j)).remainStops, ((NextBusModel) realTimeData.stations.get(j)).remainTime);
                            }

                            if (secondLineId.equals(((NextBusModel) realTimeData.stations.get(j)).uid)) {
                                ((PoiItemModel) ((List) groupedLines.get(i)).get(1)).realTimeText = String.format(getResources().getString(R.string.real_time_format),
                                        ((NextBusModel) realTimeData.stations.get(j)).remainStops, ((NextBusModel) realTimeData.stations.get(j)).remainTime);
                            }
                            j++;
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
    }

    @Override
    public void onClick(View current) {
        // The two transfer-search branches differ only in the "search_transfer_activity_from"
        // value, and both pass the whole Station.
        if (current.equals(titleLeftButton)) {
            this.finish();
        } else if (current.equals(goHereView)) {
            Intent searchIntent = new Intent();
            searchIntent.setClass(this, SearchTransferActivity.class);
            searchIntent.putExtra("search_transfer_activity_from", "station_detail_activity_go_here");
            searchIntent.putExtra("station", station);
            startActivity(searchIntent);
        } else if (current.equals(fromHereView)) {
            Intent backIntent = new Intent();
            backIntent.setClass(this, SearchTransferActivity.class);
            backIntent.putExtra("search_transfer_activity_from", "station_detail_activity_from_here");
            backIntent.putExtra("station", station);
            startActivity(backIntent);
        } else if (current.equals(titleRightButton2)) {
            // The map opens only when OfflineMode.checkDataSource allows it; StationMapActivity
            // reads these extras under the same keys "name", "latitude" and "longitude".
            if (OfflineMode.checkDataSource(this, 1)) {
                Intent mapIntent = new Intent();
                mapIntent.setClass(this, StationMapActivity.class);

                mapIntent.putExtra("name", stationName);
                mapIntent.putExtra("latitude", latitude);
                mapIntent.putExtra("longitude", longitude);

                this.startActivity(mapIntent);
            }
        } else if (current.equals(titleRightButton1)) {

            // The error report receives only the error type and the station name.
            Intent errorIntent = new Intent();
            errorIntent.setClass(getApplicationContext(), ReportErrorActivity.class);
            errorIntent.putExtra("errorType", "errorStation");
            errorIntent.putExtra("dataStationName", stationName);
            startActivity(errorIntent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_detail_layout);
        ActivityStack.getInstance().addActivity(this);

        // The serialized Station comes first, and any individual extra below overrides its field;
        // for example, a station plus station_name "X" gives the name "X".
        if (getIntent().hasExtra("station")) {
            station = (Station) getIntent().getSerializableExtra("station");
        }

        if (station != null) {
            stationId = station.id;
            stationName = station.name;
            longitude = station.longitude;
            latitude = station.latitude;
        } else {
            // An empty Station gives the individual extras somewhere to be stored and the click
            // handlers something to pass.
            station = new Station();
        }

        if (getIntent().hasExtra("station_id")) {
            station.id = getIntent().getStringExtra("station_id");
            stationId = station.id;
        }
        if (getIntent().hasExtra("station_name")) {
            station.name = getIntent().getStringExtra("station_name");
            stationName = station.name;
        }
        if (getIntent().hasExtra("station_x")) {
            station.longitude = getIntent().getDoubleExtra("station_x", 0.0);
            longitude = station.longitude;
        }
        if (getIntent().hasExtra("station_y")) {
            station.latitude = getIntent().getDoubleExtra("station_y", 0);
            latitude = station.latitude;
        }
        
        // Created before the request below, which needs it together with its handler.
        realTimeRequester = new StationDetailController(handler);

        ListView realTimeView = (ListView) findViewById(R.id.listview);
        adapter = new StationDetailAdapter(this, this);
        realTimeView.setAdapter(adapter);

        lineCountView = ((TextView) findViewById(R.id.line_count));
        goHereView = (TextView) findViewById(R.id.go_here);
        goHereView.setOnClickListener(this);
        fromHereView = (TextView) findViewById(R.id.from_here);
        fromHereView.setOnClickListener(this);

        titleRightButton2.setText(getResources().getString(R.string.map));
        titleRightButton2.setOnClickListener(this);
        titleRightButton1.setText(getResources().getString(R.string.report_error_title));
        titleRightButton1.setOnClickListener(this);
        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);
        // Called after stationName is known, because the title shows it.
        updateNameLayout();
        // The popup is shown before the request so that it covers the whole load.
        popupWindow = AppUtils.showLoadingPopup(this, null, 1);
        realTimeRequester.requestStationDetail(stationId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // Pending requests are cancelled before the controller is dropped.
        realTimeRequester.cancelRequests();
        realTimeRequester = null;
        // Only a running task is cancelled, and the field is cleared only in that case.
        if ((realTimeTask != null) && (realTimeTask.getStatus() == AsyncTask.Status.RUNNING)) {
            realTimeTask.cancel(true);
            realTimeTask = null;
        }
        // The popup is dismissed now, while the window it sits on is still there.
        if (popupWindow != null)
            new StationDismissTask(this).run();
    }
}
