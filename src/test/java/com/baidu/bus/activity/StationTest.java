/*
 * Robolectric tests for the station features: the nearby list on MainActivity's station tab,
 * station search, StationDetailActivity with real-time arrivals, and StationMapActivity, run
 * against StubServer. They reuse StartupTest's helpers (chooseCity, fix, startApp, located, await)
 * and compute expected real-time texts from BusData.nextBus, so the assertions follow the stub's
 * data rather than fixed strings. The stub.clock system property sets the time used by the detail
 * test, and is cleared in finally so later tests run without it.
 */
package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.route.Station;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.stub.data.BusData;
import com.baidu.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Stations (issue 8): nearby tab, station search, station detail with real-time arrivals, station map. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** MainActivity located at the fix, on the station tab. */
    private static MainActivity stationTab() throws Exception {
        // Turns the guide off, starts the app, taps the location text so it locates at the fix set
        // beforehand, waits, then switches to the station tab; it does not wait for the station
        // list.
        App.getDataManager().disableNewUserGuide();
        MainActivity main = StartupTest.startApp();
        main.locationText.performClick();
        StartupTest.located(main);
        main.findViewById(R.id.radiobtn_station).performClick();
        return main;
    }

    /**
     * Only children of near_stations that contain a station_name count as rows; other children are
     * skipped, and a missing list gives an empty result.
     */
    private static List<View> rows(MainActivity main) {
        LinearLayout list = (LinearLayout) main.findViewById(R.id.near_stations);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.station_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * A TextView gives its text, a group joins its children's texts, each followed by a newline,
     * and any other view gives an empty string; unlike StartupTest.screen this includes hidden
     * views.
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.station_name)).getText().toString();
    }

    @Test
    public void nearbyStationsNearestFirstAndRowOpensDetail() throws Exception {
        StartupTest.chooseCity("257");
        // The fix uses the same large coordinate scale as the station_x and station_y extras.
        StartupTest.fix(12612500, 2633500, "广州市", "257", "广州市解放北路");
        final MainActivity main = stationTab();
        // await returns the rows once any exist, or null on timeout.
        List<View> rows = StartupTest.await(() -> rows(main).isEmpty() ? null : rows(main));
        assertNotNull(rows);
        // Two stations, ordered nearest first, with the distance shown in metres.
        assertEquals(2, rows.size());
        assertEquals("流花湖", name(rows.get(0)));
        assertEquals("越秀公园", name(rows.get(1)));
        assertEquals("1581米", ((TextView) rows.get(0).findViewById(R.id.station_dis)).getText().toString());

        // The row's click passes the station's id, name and coordinates; the coordinates are
        // compared to within 1.
        rows.get(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1101", detail.getStringExtra("station_id"));
        assertEquals("流花湖", detail.getStringExtra("station_name"));
        assertEquals(12613000, detail.getDoubleExtra("station_x", 0), 1);
        assertEquals(2632000, detail.getDoubleExtra("station_y", 0), 1);
    }

    @Test
    public void locatedCityDifferingShowsNoStation2() throws Exception {
        StartupTest.chooseCity("131");
        // The chosen city is 131 but the fix is in city 257, so the tab shows the no_station_2
        // image and the mismatch text and lists no rows.
        StartupTest.fix(12612500, 2633500, "广州市", "257", "广州市解放北路");
        final MainActivity main = stationTab();
        final ImageView empty = (ImageView) main.findViewById(R.id.no_station);
        assertNotNull(StartupTest.await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(R.drawable.no_station_2, shadowOf(empty.getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.cur_city_not_equals_location_city),
                ((TextView) main.findViewById(R.id.near_stations_mark)).getText().toString());
        assertTrue(rows(main).isEmpty());
    }

    /** The text the app shows for a line at a station at the given second of the day, from the data's rule. */
    private static String realTime(Context ctx, int lineId, int stationId, int sec) throws Exception {
        BusData.Line line = BusData.get().lines.get(lineId);
        // nextBus gets the line, the station's position on it and the second of the day; null
        // means no bus, and a null text is then expected.
        int[] next = BusData.nextBus(line, line.indexOf(BusData.get().stations.get(stationId)), sec);
        // next[0] is rounded up to whole minutes: 61 gives 2, 120 gives 2, 0 gives 0.
        return next == null ? null : ctx.getString(R.string.real_time_format, next[1], (next[0] + 59) / 60 + "分");
    }

    @Test
    public void searchSuggestsStationWhoseDetailListsLinesWithRealTime() throws Exception {
        StartupTest.chooseCity("131");
        // Suggestions and real-time data are fetched from the server, so the online mode is set
        // first.
        OfflineMode.setOnline();
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        // a space in the keyword goes to the server encoded
        ((EditText) search.findViewById(R.id.query_input)).setText("西 ");
        final ListView sug = (ListView) search.findViewById(R.id.poi_histroy_listview);
        // Each round rebuilds the suggestion rows through the adapter and returns the first whose
        // texts contain the station name.
        View row = StartupTest.await(() -> {
            for (int i = 0; i < sug.getAdapter().getCount(); i++) {
                View v = sug.getAdapter().getView(i, null, sug);
                if (texts(v).contains("西单")) {
                    return v;
                }
            }
            return null;
        });
        assertNotNull("no suggestion 西单", row);
        row.performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), open.getComponent().getClassName());
        Station station = (Station) open.getSerializableExtra("station");
        assertEquals("1004", station.id);

        // Line names go into a set, so line_count counts duplicate names once, while the row count
        // is compared to the full list of lines.
        BusData.Station xidan = BusData.get().stations.get(1004);
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (BusData.Line l : xidan.lines) {
            names.add(l.name);
        }
        List<String> texts = new ArrayList<String>();
        try {
            for (String clock : new String[] {"08:00", "08:04"}) {
                // The same detail intent is opened once per time; each activity waits until
                // realTimeData is set and its task has finished.
                System.setProperty("stub.clock", clock);
                final StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, open).setup().get();
                assertNotNull(StartupTest.await(() -> detail.realTimeData != null
                        && detail.realTimeTask.getStatus() == android.os.AsyncTask.Status.FINISHED));
                assertEquals(detail.getString(R.string.line_count, names.size()),
                        ((TextView) detail.findViewById(R.id.line_count)).getText().toString());
                StringBuilder shown = new StringBuilder();
                int lines = 0;
                for (Object group : detail.groupedLines) {
                    for (Object o : (List) group) {
                        PoiItemModel line = (PoiItemModel) o;
                        assertEquals(line.name + " " + line.addr,
                                realTime(detail, Integer.parseInt(line.uid), 1004, BusData.minutes(clock) * 60), line.realTimeText);
                        shown.append(line.realTimeText);
                        lines++;
                    }
                }
                assertEquals(xidan.lines.size(), lines);
                texts.add(shown.toString());
            }
        } finally {
            // Cleared in finally so the property cannot affect later tests.
            System.clearProperty("stub.clock");
        }
        // Four minutes apart, the texts are expected to differ, so the time is really used.
        assertTrue(!texts.get(0).equals(texts.get(1)));
    }

    /**
     * The same extras the nearby row passes to StationDetailActivity.
     */
    private static Intent detailOf(String id, String name, double x, double y) {
        return new Intent(App.getContext(), StationDetailActivity.class).putExtra("station_id", id)
                .putExtra("station_name", name).putExtra("station_x", x).putExtra("station_y", y);
    }

    @Test
    public void goHereOpensTransferSearchWithStationAsEnd() throws Exception {
        StartupTest.chooseCity("131");
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class,
                detailOf("1004", "西单", 12958000, 4825000)).setup().get();
        // go_here starts SearchTransferActivity marked as coming from the detail page, which puts
        // the station name in the end field.
        detail.findViewById(R.id.go_here).performClick();
        Intent go = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchTransferActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("station_detail_activity_go_here", go.getStringExtra("search_transfer_activity_from"));
        SearchTransferActivity transfer = Robolectric.buildActivity(SearchTransferActivity.class, go).setup().get();
        assertEquals("西单", transfer.endEditText.getText().toString());
    }

    @Test
    public void mapShowsStationMarkerAndCurrentPosition() throws Exception {
        StartupTest.chooseCity("131");
        StartupTest.fix(12958500, 4825500, "北京市", "131", "北京市解放北路");
        // Latitude and longitude are given in the large coordinate scale; stationPoint is expected
        // to equal CoordinateConvert.mc2ll of them.
        Intent intent = new Intent(App.getContext(), StationMapActivity.class).putExtra("name", "西单")
                .putExtra("latitude", 4825000.0).putExtra("longitude", 12958000.0);
        final StationMapActivity map = Robolectric.buildActivity(StationMapActivity.class, intent).setup().get();
        assertEquals(CoordinateConvert.mc2ll(4825000, 12958000).getLatitudeE6(), map.stationPoint.getLatitudeE6());
        assertEquals(CoordinateConvert.mc2ll(4825000, 12958000).getLongitudeE6(), map.stationPoint.getLongitudeE6());
        // The station overlay comes first; the current-location overlay is second, once the fix
        // has set locationPoint.
        assertTrue(map.mapView.getOverlays().get(0) instanceof EndStationOverlay);
        assertNotNull(StartupTest.await(() -> map.locationPoint));
        assertEquals("北京市解放北路", map.locationText.getText().toString());
        assertTrue(map.mapView.getOverlays().get(1) instanceof CurrentLocationOverlay);
        // Drawing on a 480 by 800 bitmap runs the overlays' drawing; it only needs to complete
        // without an exception.
        map.mapView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));

        // At the starting zoom only zooming out is possible; after one zoom out both directions
        // are enabled.
        assertTrue(!map.zoomInButton.isEnabled() && map.zoomOutButton.isEnabled());
        map.zoomOutButton.performClick();
        assertTrue(map.zoomInButton.isEnabled() && map.zoomOutButton.isEnabled());

        // a second tap on the location line while the first is pending replaces its countdown
        map.findViewById(R.id.location_layout).performClick();
        com.baidu.bus.timer.CountdownThread first = map.locator;
        map.findViewById(R.id.location_layout).performClick();
        // The first countdown is stopped and the new one is running.
        assertTrue(!first.running && map.locator.running);
    }

    @Test
    public void mapWithoutStationPointShowsNoNamePopup() {
        StationMapActivity map = Robolectric.buildActivity(StationMapActivity.class,
                new Intent(App.getContext(), StationMapActivity.class).putExtra("name", "西单")).setup().get();
        // Without coordinates no popup view is added to the map.
        assertEquals(0, map.mapView.getChildCount());
    }

    @Test
    public void unknownStationLeavesListEmptyAndDropsLoading() throws Exception {
        StartupTest.chooseCity("131");
        OfflineMode.setOnline();
        final StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class,
                detailOf("9999", "无此站", 12958000, 4825000)).setup().get();
        // A null popupWindow means loading has ended; for the unknown id the list stays empty.
        assertNotNull(StartupTest.await(() -> detail.popupWindow == null));
        assertEquals(0, detail.adapter.getCount());
    }

    @Test
    public void offlineDetailListsEngineLinesWithoutRealTime() throws Exception {
        StartupTest.chooseCity("131");
        // The stub's data for city 131 is written to a file and opened as the offline database
        // before the mode switches to offline.
        java.io.File file = java.io.File.createTempFile("131", ".bdp");
        java.nio.file.Files.write(file.toPath(), BusData.get().slice(131));
        assertTrue(OfflineDataController.getInstance().openDatabase(file.getPath()));
        OfflineMode.setOffline();
        try {
            final StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class,
                    detailOf("1004", "西单", 12958000, 4825000)).setup().get();
            assertNotNull(StartupTest.await(() -> detail.popupWindow == null));
            // Three groups of engine lines, none with real-time text and no real-time data, since
            // offline mode is used.
            assertEquals(3, detail.groupedLines.size());
            assertEquals(detail.getString(R.string.line_count, 3), ((TextView) detail.findViewById(R.id.line_count)).getText().toString());
            for (Object group : detail.groupedLines) {
                for (Object line : (List) group) {
                    assertEquals(null, ((PoiItemModel) line).realTimeText);
                }
            }
            assertEquals(null, detail.realTimeData);
        } finally {
            // Closes the database and returns to online so later tests start from the usual state.
            OfflineDataController.getInstance().closeDatabase();
            OfflineMode.setOnline();
        }
    }
}
