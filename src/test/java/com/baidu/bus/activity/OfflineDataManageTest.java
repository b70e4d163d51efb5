/*
 * Robolectric tests cover offline city data: the manager screen, UpdateService downloads and
 * installs, and switching between online search and the offline engine, including the prompts when
 * the network changes. Each test mounts fake external storage with free space, chooses city 131,
 * reads that city's served bytes and version from the stub, and starts with empty download and
 * data tables and a closed engine. Robolectric only records service starts, so runCommands replays
 * them into a built UpdateService and runService also waits until the city stops downloading.
 * Results are checked through the DataRecord row, the file at path(), the manager's view cache and
 * OfflineDataController queries.
 */
package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.service.UpdateService;
import com.baidu.stub.data.BusData;
import com.baidu.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Offline data (issue 12): the manager screen, the download service, update checks, data-source switching. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataManageTest {
    /**
     * The city id is used as an int key in the view cache and the stub's maps, and as a string in
     * database rows and download records.
     */
    private static final int CITY = 131;
    /**
     * The bytes the stub serves for the city; installs are compared against them byte for byte.
     */
    private byte[] data;
    /**
     * The served version string; it names the .bdp file and is parsed into the long kept in
     * records.
     */
    private String version;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage directory with 100000 blocks and 100000 free and
        // available blocks, so the app sees room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StartupTest.chooseCity(String.valueOf(CITY));
        data = BusData.get().slice(CITY);
        version = BusData.get().offline.get(CITY)[0];
        App.setAlarmOn(false);
        // clean also runs here, so every test starts with no download or data rows and no open
        // database, whatever ran before in this process.
        clean();
    }

    /** The db helper and the engine are one per process: rows and an open file would reach the next test. */
    @After
    public void clean() throws Exception {
        OfflineDataController.getInstance().closeDatabase();
        GlobalDbHelper.getInstance(App.getContext()).getDataDao().deleteBuilder().delete();
        GlobalDbHelper.getInstance(App.getContext()).getDownloadDao().deleteBuilder().delete();
    }

    static String md5(byte[] bytes) throws Exception {
        // The signum 1 makes BigInteger read the digest as positive, and %032x puts back leading
        // zeros that BigInteger drops: a digest whose first byte is 0x0a prints as 0a… rather than
        // a… in 31 digits. The result is lowercase, matching the toLowerCase comparison.
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private String path() {
        // The path is compared to installed.localPath with equals, so the double slash is kept
        // exactly as the app writes it.
        return Environment.getExternalStorageDirectory() + "/Android/data/com.baidu.bus/files//" + CITY + "/" + version + ".bdp";
    }

    /** The download record the app stores for the served version, with the given MD5. */
    private DownloadRecord record(String md5) throws Exception {
        // The record is inserted straight into the download table, so the service and the manager
        // treat the city as having an unfinished download of the full served size.
        DownloadRecord r = new DownloadRecord();
        r.cityId = String.valueOf(CITY);
        r.cityName = "北京市";
        r.version = Long.parseLong(version);
        r.size = data.length;
        r.MD5 = md5;
        r.localPath = path();
        r.engineVersion = BusData.ENGINE_VERSION;
        r.downLoadPath = "http://offline.example/offlinebusdata/" + BusData.ENGINE_VERSION + "/" + CITY + "/" + version + ".bdp";
        GlobalDbHelper.getInstance(App.getContext()).getDownloadDao().create(r);
        return r;
    }

    private static DataRecord dataRecord() throws Exception {
        // Only the first row for the city is used; null means nothing is installed.
        List<DataRecord> rows = GlobalDbHelper.getInstance(App.getContext()).getDataDao().queryForEq("cityId", String.valueOf(CITY));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the service commands the app has sent, then waits for the city's download to end. */
    private static void runService() throws Exception {
        runCommands();
        // await gives null on timeout, so the assertion fails if the download never ends. Idling
        // the main looper then delivers the callbacks the service posted to the UI.
        assertNotNull(StartupTest.await(() -> !UpdateService.isCityDownloading(CITY)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void runCommands() {
        Intent command;
        // getNextStartedService removes each intent it returns, so the loop ends once every
        // recorded start has run, each in a freshly built service.
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(UpdateService.class, command).create().startCommand(0, 1);
        }
    }

    private static OfflineDataManageActivity manager() throws Exception {
        final OfflineDataManageActivity manager = Robolectric.buildActivity(OfflineDataManageActivity.class).setup().get();
        // The test waits for the header, a row for the city and the city's update info, because
        // clicks on the row need all three in place.
        assertNotNull(StartupTest.await(() -> manager.headerView.getVisibility() == View.VISIBLE
                && row(manager) != null && manager.viewCache.updateInfos.get(CITY) != null));
        return manager;
    }

    private static View row(OfflineDataManageActivity manager) {
        // The downloaded list is checked first, then the hot list; the result is null when the
        // city is in neither.
        View row = manager.viewCache.downloadedViews.get(CITY);
        return row != null ? row : manager.viewCache.hotViews.get(CITY);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void downloadFromManagerInstallsTheCity() throws Exception {
        OfflineDataManageActivity manager = manager();
        // With nothing installed, the row offers the start action.
        assertTrue(shown(row(manager), R.id.iv_op_start));
        row(manager).findViewById(R.id.fl_op).performClick();
        StartupTest.click(StartupTest.dialogWith(manager.getString(R.string.data_update_title_nodata)), manager.getString(R.string.confirm));
        // peek leaves the intent in place so that runCommands can take it and run it.
        StartupTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        runCommands();
        // the row moves to the downloaded list when the service's 100% arrives
        View row = StartupTest.await(() -> manager.viewCache.downloadedViews.get(CITY));
        assertNotNull(row);
        assertNull(manager.viewCache.hotViews.get(CITY));
        assertEquals(manager.getString(R.string.offlinedata_manage_latest), ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(Arrays.equals(data, java.nio.file.Files.readAllBytes(new File(path()).toPath())));
        DataRecord installed = dataRecord();
        assertEquals(path(), installed.localPath);
        assertEquals(md5(data), installed.MD5.toLowerCase());
        // A finished install removes the download record as well as adding the data row.
        assertEquals(0, GlobalDbHelper.getInstance(App.getContext()).getDownloadDao().countOf());
        // The installed file must open in the engine and answer a station search; it is closed
        // again so clean starts from a closed engine.
        assertTrue(OfflineDataController.getInstance().openDatabase(installed.localPath));
        assertFalse(OfflineDataController.getInstance().findStations("西单").isEmpty());
        OfflineDataController.getInstance().closeDatabase();
    }

    @Test
    public void cutDownloadResumesFromItsPart() throws Exception {
        File part = new File(path());
        part.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(part);
        // Only the first half is written (for example 500 of 1001 bytes), as if the download had
        // been cut; the record still states the full size and the correct MD5.
        out.write(data, 0, data.length / 2);
        out.close();
        DownloadRecord r = record(md5(data));
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("checkType", "checkSingleUpdateDownload")
                .putExtra("downloadRecord", r)).create().startCommand(0, 1);
        runService();
        // a whole answer appended to the half would fail the MD5 check and leave nothing installed
        assertTrue(Arrays.equals(data, java.nio.file.Files.readAllBytes(part.toPath())));
        // The row gets the record's MD5 only if the file that was put back together matches it.
        assertEquals(r.MD5, dataRecord().MD5);
    }

    @Test
    public void corruptDownloadIsNotInstalledAndShowsFailed() throws Exception {
        OfflineDataManageActivity manager = manager();
        // This recorded MD5 does not match the served bytes, so verification must fail.
        DownloadRecord r = record("00000000000000000000000000000000");
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("checkType", "checkSingleUpdateDownload")
                .putExtra("downloadRecord", r)).create().startCommand(0, 1);
        // The failure toast starts with the download-fail text and may carry more after it.
        assertNotNull(StartupTest.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(manager.getString(R.string.download_fail))));
        // On failure the file is removed, no data row is written, and the row shows start again
        // with no progress bar.
        assertFalse(new File(path()).exists());
        assertNull(dataRecord());
        assertTrue(shown(row(manager), R.id.iv_op_start));
        assertFalse(shown(row(manager), R.id.pb_download));
    }

    /** The served file installed as the service installs it. */
    private void installed() throws Exception {
        DownloadRecord r = record(md5(data));
        File file = new File(path());
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), data);
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("checkType", "checkSingleUpdateDownload")
                .putExtra("downloadRecord", r)).create().startCommand(0, 1);
        runService();
        // Helpers and tests that depend on this assume the data row exists after it.
        assertNotNull(dataRecord());
    }

    @Test
    public void deleteRemovesFileAndRowsButNotWhileDownloading() throws Exception {
        installed();
        OfflineDataManageActivity manager = manager();
        View row = manager.viewCache.downloadedViews.get(CITY);
        // downloadingCityIds is a private static list in UpdateService. Adding the city through
        // reflection makes it look mid-download without running the service.
        java.lang.reflect.Field ids = UpdateService.class.getDeclaredField("downloadingCityIds");
        ids.setAccessible(true);
        ((List) ids.get(null)).add(String.valueOf(CITY));
        row.performClick();
        // While the city is downloading, clicking the row does not reveal the delete action.
        assertFalse(shown(row, R.id.delete_relativelayout));
        ((List) ids.get(null)).remove(String.valueOf(CITY));

        row.performClick();
        assertTrue(shown(row, R.id.delete_relativelayout));
        row.findViewById(R.id.delete_relativelayout).performClick();
        StartupTest.click(StartupTest.dialogWith(manager.getString(R.string.offlinedata_manage_delete_data)), manager.getString(R.string.confirm));
        // Confirming the delete removes the file, the data row and any download rows, shows the
        // success toast and drops the row from the downloaded list.
        assertFalse(new File(path()).exists());
        assertNull(dataRecord());
        assertEquals(0, GlobalDbHelper.getInstance(App.getContext()).getDownloadDao().countOf());
        assertEquals(manager.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());
        assertNull(manager.viewCache.downloadedViews.get(CITY));
    }

    private static MoreActivity more() {
        // The mode is forced online first, so the data-source button always switches toward
        // offline.
        OfflineMode.setOnline();
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @Test
    public void switchingToOfflineWithDataPutsSearchesOnTheEngine() throws Exception {
        installed();
        MoreActivity more = more();
        more.findViewById(R.id.btn_datasource).performClick();
        // With data installed, switching goes offline without a prompt and opens the engine
        // database.
        assertNotNull(StartupTest.await(() -> OfflineMode.isOffline()));
        assertTrue(OfflineDataController.getInstance().isDatabaseOpen());

        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.query_input)).setText("西单");
        final ListView sug = (ListView) search.findViewById(R.id.poi_histroy_listview);
        // Suggestions then come from the engine: more than one entry, with the station in the
        // first one.
        assertNotNull(StartupTest.await(() -> sug.getAdapter().getCount() > 1
                && StationTest.texts(sug.getAdapter().getView(0, null, sug)).contains("西单")));
    }

    @Test
    public void switchingWithoutDataOffersTheDownload() throws Exception {
        MoreActivity more = more();
        more.findViewById(R.id.btn_datasource).performClick();
        Dialog offer = StartupTest.await(() -> StartupTest.dialogWith(more.getString(R.string.data_update_title_nodata)));
        assertNotNull(offer);
        // Without data the switch only offers the download and stays online.
        assertTrue(OfflineMode.isOnline());
        StartupTest.click(offer, more.getString(R.string.confirm));
        // Each poll replays whatever service starts have been recorded, because the start happens
        // after the confirm. The loop ends when the data row appears.
        DataRecord got = StartupTest.await(() -> {
            runCommands();
            return dataRecord();
        });
        assertEquals(Long.parseLong(version), got.version);
    }

    @Test
    public void newerServerVersionShowsUpdateDialogFromMore() throws Exception {
        installed();
        DataRecord old = dataRecord();
        // Lowering the installed version by one makes the served version newer.
        old.version = old.version - 1;
        GlobalDbHelper.getInstance(App.getContext()).getDataDao().update(old);
        MoreActivity more = more();
        more.findViewById(R.id.change_city_layout).performClick();
        // The change-city click is answered with RESULT_OK as if a city had been picked, and
        // returning to More then leads to the update dialog for existing data.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNotNull(StartupTest.await(() -> StartupTest.dialogWith(more.getString(R.string.data_update_title_hasdata))));
    }

    @Test
    public void pausedDownloadContinuesThenStops() throws Exception {
        // Only a record is stored, with no file, so the manager shows the row as a paused
        // download.
        record(md5(data));
        OfflineDataManageActivity manager = manager();
        View row = row(manager);
        assertTrue(shown(row, R.id.iv_op_continue));
        // Continuing sends a single-download command and switches the icon to stop. The command is
        // never run, so the download stays pending.
        row.findViewById(R.id.fl_op).performClick();
        Intent command = StartupTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("checkSingleUpdateDownload", command.getStringExtra("checkType"));
        assertTrue(shown(row, R.id.iv_op_stop));

        // Stopping sends the cancel command carrying the city's record, and the icon returns to
        // continue.
        row.findViewById(R.id.fl_op).performClick();
        command = StartupTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("cancleSingleDownload", command.getStringExtra("checkType"));
        assertEquals(String.valueOf(CITY), ((DownloadRecord) command.getSerializableExtra("downloadRecord")).cityId);
        assertTrue(shown(row, R.id.iv_op_continue));
    }

    private static void network(boolean on) {
        // Connected Wi‑Fi info stands for a network; a null active network means none.
        shadowOf((android.net.ConnectivityManager) App.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void noNetworkOffersOfflineDataAndNoOfflineResultOffersOnline() throws Exception {
        installed();
        OfflineMode.setOnline();
        // The mode is online with no network, so typing a query offers the switch to offline data.
        network(false);
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.query_input);
        input.setText("西单");
        StartupTest.click(StartupTest.dialogWith(search.getString(R.string.search_transfer_change_to_offline_title)),
                search.getString(R.string.confirm));
        final ListView sug = (ListView) search.findViewById(R.id.poi_histroy_listview);
        assertNotNull(StartupTest.await(() -> OfflineMode.isOffline() && sug.getAdapter().getCount() > 1
                && StationTest.texts(sug.getAdapter().getView(0, null, sug)).contains("西单")));
        assertTrue(OfflineDataController.getInstance().isDatabaseOpen());

        // With the network back, a query the offline data cannot answer offers online. Confirming
        // switches modes and closes the engine database.
        network(true);
        input.setText("故宫");
        Dialog online = StartupTest.await(() -> StartupTest.dialogWith(search.getString(R.string.change_to_online_title)));
        StartupTest.click(online, search.getString(R.string.confirm));
        assertTrue(OfflineMode.isOnline());
        assertFalse(OfflineDataController.getInstance().isDatabaseOpen());
    }

    @Test
    public void losingTheNetworkOnTopOffersOfflineData() throws Exception {
        OfflineMode.setOnline();
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        // A faked task list puts the search screen on top, which is the screen where the app shows
        // the offline offer.
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = search.getComponentName();
        shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(Arrays.asList(top));
        network(false);
        // The connectivity broadcast, with no active network, is delivered when the main looper is
        // idled, and the dialog must be up after that.
        App.getContext().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(StartupTest.dialogWith(search.getString(R.string.search_transfer_change_to_offline_title)));
    }

    @Test
    public void recoveryResumesUnfinishedDownloadsAndDropsStaleOnes() throws Exception {
        // The download record for city 257 is at version 3, the same version already in its data
        // row. Recovery drops this record and deletes its temporary file.
        DownloadRecord stale = new DownloadRecord();
        stale.cityId = "257";
        stale.version = 3;
        stale.localPath = File.createTempFile("257", ".bdp").getPath();
        GlobalDbHelper.getInstance(App.getContext()).getDownloadDao().create(stale);
        DataRecord newer = new DataRecord();
        newer.cityId = "257";
        newer.version = 3;
        GlobalDbHelper.getInstance(App.getContext()).getDataDao().create(newer);
        // The record for the test city has no file yet, so recovery must download and install it
        // in full.
        record(md5(data));

        Robolectric.buildService(UpdateService.class, new Intent().putExtra("checkType", "checkAllUnfinishDownload"))
                .create().startCommand(0, 1);
        // The test waits until the test city is installed and both download records are gone.
        assertNotNull(StartupTest.await(() -> dataRecord() != null
                && GlobalDbHelper.getInstance(App.getContext()).getDownloadDao().countOf() == 0));
        assertTrue(Arrays.equals(data, java.nio.file.Files.readAllBytes(new File(path()).toPath())));
        assertFalse(new File(stale.localPath).exists());
    }
}
