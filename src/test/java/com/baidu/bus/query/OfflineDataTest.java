/*
 * Covers offline data end to end. A city's data file is downloaded as the update check names it
 * and opened in the OfflineDataController singleton, which is then queried for lines, stations,
 * nearby stops and transfer plans. The same data is also loaded through OfflineMode, as the app
 * does, to drive the line search and transfer screens. download returns a DataRecord for the
 * verified file, open hands that file to the controller, and loadOffline stores the record in the
 * global database before loading. The controller is released after every test because it is
 * shared, so no test starts with another test's database open.
 */
package com.baidu.bus.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.SearchLineActivity;
import com.baidu.bus.activity.StartupTest;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.activity.TransferTest;
import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.offline.entity.RStation;
import com.baidu.bus.request.DataUpdateRequest;
import com.baidu.bus.route.BusLineGroup;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.RouteInfo;
import com.baidu.bus.route.Station;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.AppUtils;
import com.baidu.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offline queries (issue 11): a city's offline data, fetched as the app's update check names it,
 * opened through OfflineDataController and queried through the native engine.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void release() {
        OfflineDataController.getInstance().release();
    }

    /** The city's data file: meta through the app's DataUpdateRequest, then the file it names, MD5 checked. */
    static DataRecord download(String cityId) throws Exception {
        DataUpdateInfo info = new DataUpdateRequest().fetchUpdateInfo(cityId);
        // The file goes to the app's files directory under the city id, named after the version
        // code with a .bdp extension.
        File file = new File(App.getContext().getFilesDir(), cityId + "/" + info.versionCode + ".bdp");
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when copying fails. REPLACE_EXISTING lets
        // repeated downloads write to the same path.
        try (InputStream in = new URL(info.downloadPath).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The MD5 check runs before a record is built, so a bad transfer fails here rather than
        // inside the engine.
        assertTrue(AppUtils.checkFileMd5(file, info.MD5));
        DataRecord record = new DataRecord();
        record.cityId = cityId;
        record.localPath = file.getPath();
        record.MD5 = info.MD5;
        record.version = info.versionCode;
        // The engine version is carried in the record so loading can compare it with the engine's.
        // dataOfAnotherEngineVersionIsDiscarded raises it by one to force a mismatch.
        record.engineVersion = info.engineVersion;
        return record;
    }

    private static OfflineDataController open() throws Exception {
        OfflineDataController controller = OfflineDataController.getInstance();
        assertTrue(controller.openDatabase(download("131").localPath));
        return controller;
    }

    @Test
    public void lineNameFindsItsLinesAndLineInfoGivesStationsInOrder() throws Exception {
        OfflineDataController controller = open();
        List groups = controller.getLinesByName("1路");
        RouteInfo first = (RouteInfo) groups.get(0);
        assertEquals("1路", first.name);
        assertEquals("建国门", first.from.startStation);
        assertEquals("复兴门", first.from.endStation);
        assertEquals("复兴门", first.to.startStation);
        // "1" then "路" also matches 105路, after the exact name
        assertEquals("105路", ((RouteInfo) groups.get(1)).name);

        // getLineInfo takes one direction's id. first.to starts at 复兴门, so the stations come in
        // that direction, ending at 建国门.
        BusLineGroup line = controller.getLineInfo(first.to.id);
        List<String> names = new ArrayList<String>();
        for (Object s : line.items) {
            names.add(((Station) s).name);
        }
        assertEquals(Arrays.asList("复兴门", "西单", "天安门", "东单", "建国门"), names);
        assertEquals(200, line.totalPrice);
        // An unknown line id gives null, while an unmatched name gives an empty list rather than
        // null.
        assertNull(controller.getLineInfo("999"));
        assertTrue(controller.getLinesByName("9路").isEmpty());
    }

    @Test
    public void partialStationNameFindsTheStation() throws Exception {
        List stations = open().findStations("积水");
        assertEquals(1, stations.size());
        assertEquals("积水潭", ((RStation) stations.get(0)).getName());
    }

    @Test
    public void pointFindsNearbyStationsNearestFirst() throws Exception {
        // 西单 is the walk start at 12958000, 4825000, so the query point is 100 units off on each
        // axis. The square root of 100² + 100² is 141.42, and the engine reports 141.0. The rest
        // of the list must be ordered by distance and lie within 3000.
        List near = open().getNearbyStations(12958100, 4825100);
        assertEquals("西单", ((Station) near.get(0)).name);
        assertEquals(141.0, ((Station) near.get(0)).distance, 0);
        for (int i = 1; i < near.size(); i++) {
            assertTrue(((Station) near.get(i - 1)).distance <= ((Station) near.get(i)).distance);
            assertTrue(((Station) near.get(i)).distance <= 3000);
        }
    }

    @Test
    public void twoPointsWithoutDirectLineGivePlansWithAChange() throws Exception {
        // near 建国门 (1路, 52路) to near 积水潭 (22路): change at 西单
        List plans = open().getTransferRoutesByXY(App.getContext(), 12961000, 4825100, 12958100, 4827900, 5);
        // The first plan's label joins both lines with an arrow, while lineName holds only the
        // first line's number.
        Transfer plan = (Transfer) plans.get(0);
        assertEquals("1路→22路", plan.label);
        assertEquals("1", plan.lineName);
        List steps = plan.steps;
        // Of the four steps, step 0 has lineType 1 and step 1 is the first ride. The ride's parts
        // list alternative lines covering the same stretch: the planned 1路 first, then 52路, both
        // alighting at 西单.
        assertEquals(4, steps.size());
        TransferStep ride = (TransferStep) steps.get(1);
        assertEquals(2, ride.lineType);
        // both lines from 建国门 to 西单 are offered
        assertEquals(2, ride.parts.size());
        assertEquals("52路", ((LinePart) ride.parts.get(1)).name);
        assertEquals("西单", ((LinePart) ride.parts.get(0)).toStationName);
        assertEquals(1, ((TransferStep) steps.get(0)).lineType);
    }

    @Test
    public void missingDataFileDoesNotOpen() {
        OfflineDataController controller = OfflineDataController.getInstance();
        assertFalse(controller.openDatabase(new File(App.getContext().getFilesDir(), "none.bdp").getPath()));
        assertFalse(controller.isDatabaseOpen());
        // A failed open leaves the controller closed, and queries then return an empty list
        // instead of throwing.
        assertTrue(controller.getLinesByName("1路").isEmpty());
    }

    /** Stores the record as the download does, then loads the city's data as a switch to offline does. */
    private static SearchLineActivity loadOffline(DataRecord record) throws Exception {
        // the helper is process-wide: rows of an earlier test may still be in its open database
        GlobalDbHelper.getInstance(App.getContext()).getDataDao().deleteBuilder().delete();
        // The table was emptied just before, so the loader sees exactly this one record.
        GlobalDbHelper.getInstance(App.getContext()).getDataDao().create(record);
        App.getDataManager().setLastCityId(record.cityId);
        // online, as the start leaves it, until the city's offline data loads from the mounted card
        OfflineMode.setOnline();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SearchLineActivity activity = Robolectric.buildActivity(SearchLineActivity.class).setup().get();
        // Loading finishes asynchronously. The wait ends when the database opens or when the file
        // is gone, which is how a rejected record ends. Another 200 ms of main-looper time then
        // lets the load's results be posted.
        OfflineMode.startLoadingOfflineData(activity);
        StartupTest.await(() -> OfflineDataController.getInstance().isDatabaseOpen()
                || !new File(record.localPath).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void dataOfAnotherEngineVersionIsDiscarded() throws Exception {
        DataRecord record = download("131");
        // Raising engineVersion by one makes the record disagree with the engine, so loading
        // deletes the file and its row and stays online.
        record.engineVersion++;
        loadOffline(record);
        // the task deletes the file, then its record
        StartupTest.await(() -> GlobalDbHelper.getInstance(App.getContext()).getDataDao().countOf() == 0);
        assertFalse(OfflineMode.isOffline());
        assertFalse(new File(record.localPath).exists());
        assertEquals(0, GlobalDbHelper.getInstance(App.getContext()).getDataDao().countOf());
    }

    @Test
    public void offlineModeSearchLineShowsLinesFoundByTheEngine() throws Exception {
        SearchLineActivity activity = loadOffline(download("131"));
        assertTrue(OfflineMode.isOffline());

        ((TextView) activity.findViewById(R.id.query_input)).setText("22");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        StartupTest.await(() -> list.getAdapter().getCount() >= 2);
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.line_name_textview);
        assertEquals("22路", name.getText().toString());
    }

    @Test
    public void offlineTransferSearchFromTheSearchPageShowsTheEnginePlansAndKeepsTheCity() throws Exception {
        loadOffline(download("131"));
        App.getDataManager().setLastCityName("北京市");
        App.getDataManager().disableNewUserGuide();
        // Reuses TransferTest.plans, so the same tab and search-page path now gets its plans from
        // the engine. The city id must still be 131 afterwards, and the mode must still be
        // offline.
        TransferActivity transfer = TransferTest.plans("建国门", "积水潭");
        ExpandableListView plans = (ExpandableListView) transfer.findViewById(R.id.explist_transfer_detail);
        assertEquals("1路\u219222路", ((Transfer) plans.getExpandableListAdapter().getGroup(0)).label);
        assertEquals("131", App.getDataManager().getLastCityId());
        assertTrue(OfflineMode.isOffline());
    }
}
