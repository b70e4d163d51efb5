/*
 * Robolectric tests that drive the app from StartupActivity into MainActivity and its tabs,
 * against StubServer, which is started once per class. Each test sets preferences through
 * App.getDataManager() (the city via chooseCity, the guide turned off), builds an activity, then
 * polls with await until the asynchronous work has landed. The static helpers startApp, located,
 * screen, dialogWith, click, fix and locatedIn are shared with StationTest. current and restore
 * wrap every test: the stub reports the app's own version, so no upgrade is offered by default,
 * and leftover AsyncTask results are drained before the next test.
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
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.GarbageRecord;
import com.baidu.bus.fragment.LineSearchFragment;
import com.baidu.bus.fragment.StationFragment;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.util.AppUtils;
import com.baidu.stub.data.BusData;
import com.baidu.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start (issue 6): StartupActivity to MainActivity with its tabs. Also the README start command:
 * {@code mvn -B -q test -Dtest=StartupTest#startReachesMainScreen -Dstart.city=131} prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The stub's app[0] value from before the test, put back by restore.
     */
    private String appVersion;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void current() throws Exception {
        // Saving app[0] and then replacing it with App.getVersionName() makes the stub report the
        // version the app runs, so the update check finds nothing unless a test raises it, as
        // forcedUpgradeShowsDialogCurrentVersionNone does with "99.0".
        appVersion = BusData.get().app[0];
        BusData.get().app[0] = App.getVersionName();
        AppUtils.toast = null; // a Toast of an earlier test's application
    }

    @After
    public void restore() throws Exception {
        // AsyncTask runs its tasks one after another: once this no-op has run, the test's own tasks
        // have posted their results, which then run here rather than in the next test. A result may
        // start a further task (ContinueDownloadCheckTask starts LoadDataTask), hence the rounds.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // Fails the test if the serial executor does not reach the no-op within 20 seconds,
            // for example when an earlier task never returns.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            // Runs the results the drained tasks posted; any task those results start is drained
            // by the next round, so chains up to three deep end here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Restored only after draining, so tasks still running during the rounds see the test's
        // value.
        BusData.get().app[0] = appVersion;
    }

    /** Runs the main looper (and its clock) in steps of 100 ms until the condition holds. */
    public static <T> T await(Callable<T> condition) throws Exception {
        // At most 150 rounds of 100 ms of looper time, so a condition gets 15 simulated seconds;
        // the 20 ms real sleep gives background threads time to post results.
        for (int i = 0; i < 150; i++) {
            T t = condition.call();
            // A result counts when it is non-null and not Boolean.FALSE: a Boolean condition
            // yields TRUE on success, any other value is returned as it is.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Returned on timeout; callers either assertNotNull it or, like located, carry on and let
        // later assertions fail.
        return null;
    }

    /** The texts the activity and its open dialogs show, one a line. */
    static String screen(Activity activity) {
        // Collects the activity's texts depth-first, then each showing dialog's texts after a
        // "[dialog]" marker, then the latest toast.
        List<String> out = new ArrayList<String>();
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add("[dialog]");
                texts(d.getWindow().getDecorView(), out);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return String.join("\n", out);
    }

    /**
     * Skips views that are not shown, so hidden branches add nothing. A TextView with empty text
     * adds its hint in brackets (hint "from" gives "(from)"), and with no hint it adds nothing;
     * TextViews are leaves, and groups recurse into their children in order.
     */
    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (s.length() > 0) {
                out.add(s);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * An id with no matching city stores nothing, leaving the previous city in place; the name
     * stored always comes from BusData, so later assertions compare against it.
     */
    static void chooseCity(String id) throws Exception {
        for (BusData.City c : BusData.get().cities) {
            if (String.valueOf(c.id).equals(id)) {
                App.getDataManager().setLastCityId(id);
                App.getDataManager().setLastCityName(c.name);
            }
        }
    }

    /** MainActivity as StartupActivity opens it, after its tasks and the one-second splash. */
    static MainActivity startApp() throws Exception {
        // setup() runs the splash through create, start and resume; await then polls until the
        // splash has started its next activity, through its tasks and its one-second delay.
        final StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull("StartupActivity opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building MainActivity from the splash's own intent keeps whatever extras the splash
        // passed.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Waits until the location text is neither empty nor the location_ing text, that is, until
     * locating has ended with an address or an error; it returns even if that never happens.
     */
    static MainActivity located(final MainActivity main) throws Exception {
        String locating = main.getString(R.string.location_ing);
        await(() -> main.locationText.getText().length() > 0 && !locating.equals(main.locationText.getText().toString()));
        return main;
    }

    /**
     * True only when the tab bar exists and is shown, the transfer button is checked and the
     * current fragment is a TransferFragment; this separates the tabs from the guide and the city
     * picker.
     */
    private static boolean tabsShown(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogrp_tab);
        return tabs != null && tabs.isShown() && tabs.getCheckedRadioButtonId() == R.id.radiobtn_tran
                && MainActivity.tabManager.getCurrentTab().getFragment() instanceof TransferFragment;
    }

    @Test
    public void startReachesMainScreen() throws Exception {
        // The city comes from the start.city system property, defaulting to "131".
        chooseCity(System.getProperty("start.city", "131"));
        App.getDataManager().disableNewUserGuide();
        MainActivity main = located(startApp());
        // Waits for the update check task to finish, then idles so its posted result runs before
        // the screen is printed.
        await(() -> main.checkTask != null && main.checkTask.getStatus() == AsyncTask.Status.FINISHED);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("---- screen ----\n" + screen(main) + "\n----------------");
        assertTrue(tabsShown(main));
        assertEquals(App.getDataManager().getLastCityName(), main.curCityText.getText().toString());
        // No location fix is set in this test, so locating ends with location_err.
        assertEquals(main.getString(R.string.location_err), main.locationText.getText().toString());
        main.findViewById(R.id.radiobtn_station).performClick();
        assertTrue(MainActivity.tabManager.getCurrentTab().getFragment() instanceof StationFragment);
        main.findViewById(R.id.radiobtn_line).performClick();
        assertTrue(MainActivity.tabManager.getCurrentTab().getFragment() instanceof LineSearchFragment);
    }

    @Test
    public void firstLaunchShowsGuideThenTabs() throws Exception {
        // The guide is not disabled here, so MainActivity opens on it.
        chooseCity("131");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlow flow = (ViewFlow) main.findViewById(R.id.guide_view_flow);
        // The flag already reads false once the guide has been shown.
        assertFalse(App.getDataManager().isShowNewUserGuide());
        // The goto_main button is hidden on the first guide page.
        assertEquals(View.GONE, flow.getSelectedView().findViewById(R.id.goto_main).getVisibility());
        // Jumps to the last page, index guideImages.length - 1 (index 3 for four images), where
        // goto_main is expected to work.
        flow.setSelection(main.guideImages.length - 1);
        flow.getSelectedView().findViewById(R.id.goto_main).performClick();
        assertTrue(tabsShown(main));
    }

    @Test
    public void noCityOpensCityChangeAndGoesOnWhenOne() throws Exception {
        // No city is chosen, so MainActivity opens CityChangeActivity with from_index true and
        // keeps the tabs hidden.
        App.getDataManager().disableNewUserGuide();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(CityChangeActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("from_index", false));
        assertFalse(tabsShown(main));
        // The city is stored before the result arrives, as the picker would do; RESULT_OK with
        // null data then makes MainActivity read the city from the data manager.
        chooseCity("257");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabsShown(main));
        // The name chooseCity stored for city 257.
        assertEquals("广州市", main.curCityText.getText().toString());
    }

    @Test
    public void forcedUpgradeShowsDialogCurrentVersionNone() throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        final String title = App.getContext().getString(R.string.update_title);
        // With equal versions the first activity shows no update title and reports force 0.
        MainActivity current = located(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertFalse(screen(current).contains(title));
        assertEquals(0, current.updateInfo.force);
        assertFalse(App.hasNewVersion);

        // Raising the stub's version makes the second activity's check find a newer one; restore
        // puts the value back afterwards.
        BusData.get().app[0] = "99.0";
        final MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(await(() -> screen(forced).contains(title)));
        // app[3] is stub text that the upgrade dialog is expected to show.
        assertTrue(screen(forced).contains(BusData.get().app[3]));
        assertTrue(App.exiting);
        assertTrue(App.hasNewVersion);
    }

    @Test
    public void updateCheckCancelledWhileStillQueuedEndsQuietly() throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        MainActivity main = located(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A task blocked on hold occupies the serial executor, so the check task started next
        // stays queued and is cancelled before it runs.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        MainActivity.startCheckTask(main);
        main.cancelCheckTask();
        // Releasing hold lets the executor reach the cancelled task; the test then expects only
        // that it reports cancelled, with nothing thrown.
        hold.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.checkTask.isCancelled());
    }

    @Test
    public void backShowsExitDialogWhoseConfirmExits() throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        MainActivity main = located(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Both the down and the up event are sent, as a real key press would send them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = dialogWith(main.getString(R.string.is_exit_app));
        assertNotNull(exit);
        // Back only shows the exit dialog; the activity must not be finishing before confirm.
        assertFalse(main.isFinishing());
        click(exit, main.getString(R.string.confirm));
        // Confirming starts an intent with CATEGORY_HOME.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Returns the first showing dialog that holds a shown TextView whose text equals the given
     * text exactly, or null.
     */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Fails with the text as message when no such view exists, otherwise clicks the first match.
     */
    static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Exact, depth-first match; the first TextView found wins, and isShown also rules out
        // views under hidden parents.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void startClearsGarbageAndFallsBackOnlineWithoutData() throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        // The data source is "offline", yet no DataRecord exists for the city, and a temporary
        // file is registered as garbage.
        App.getDataManager().setLastDataSource("offline");
        File old = File.createTempFile("old", ".bdp");
        GarbageRecord garbage = new GarbageRecord();
        garbage.localPath = old.getPath();
        GlobalDbHelper.getInstance(App.getContext()).getGarbageDao().create(garbage);
        startApp();
        // Startup is expected to delete the garbage file and its record and to fall back to
        // "online", having no data to open.
        assertFalse(old.exists());
        assertEquals(0, GlobalDbHelper.getInstance(App.getContext()).getGarbageDao().countOf());
        assertEquals("online", App.getDataManager().getLastDataSource());
    }

    @Test
    public void startOpensTheCitysCheckedOfflineData() throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        App.getDataManager().setLastDataSource("offline");
        // External storage must read as mounted for the offline data to be opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stub's data for city 131, written to a file whose record carries the matching MD5
        // and the stub's engine version, so the startup check accepts it.
        byte[] bytes = BusData.get().slice(131);
        File file = File.createTempFile("131-", ".bdp");
        Files.write(file.toPath(), bytes);
        DataRecord record = new DataRecord();
        record.cityId = "131";
        record.localPath = file.getPath();
        record.MD5 = OfflineDataManageTest.md5(bytes);
        record.version = 5;
        record.engineVersion = BusData.ENGINE_VERSION;
        GlobalDbHelper.getInstance(App.getContext()).getDataDao().create(record);
        startApp();
        // The offline source stays in use and the data file is kept.
        assertEquals("offline", App.getDataManager().getLastDataSource());
        assertTrue(file.exists());
    }

    /** Sets the network fix the location stand-in reports, with the city and address it carries. */
    static void fix(double x, double y, String city, String code, String addr) {
        // A network-provider fix timestamped now, with city, cityCode and addr carried in its
        // extras.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(x);
        fix.setLatitude(y);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", city);
        extras.putString("cityCode", code);
        extras.putString("addr", addr);
        fix.setExtras(extras);
        // Stored as the last known network location on the shadow LocationManager, where the app's
        // locating reads it.
        shadowOf((LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** The main screen of city 131 after a location fix in the given city. */
    static MainActivity locatedIn(String city, String code, String addr) throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        // Set so that a fix in a different city can lead to the change-city offer.
        App.cityChangePrompt = true;
        // The coordinates stay the same in every caller; only the extras vary.
        fix(116.40, 39.91, city, code, addr);
        return located(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void locationInTheCityIsTheTransferStart() throws Exception {
        MainActivity main = locatedIn("北京市", "131", "北京市东城区东长安街");
        assertEquals("北京市东城区东长安街", main.locationText.getText().toString());
        TextView start = (TextView) main.findViewById(R.id.txt_in_start_station);
        assertEquals(main.getString(R.string.search_transfer_mylocation), start.getText().toString());
        // No change-city offer, as the fix is in the chosen city.
        assertNull(dialogWith(main.getString(R.string.change_city_notifa, "北京市")));
    }

    @Test
    public void locationWhileAnotherTabIsShownStillFillsTheTransferStart() throws Exception {
        MainActivity main = locatedIn("北京市", "131", "北京市东城区东长安街");
        main.findViewById(R.id.radiobtn_station).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the transfer input means the start shown later must come from the new fix.
        TransferFragment.clearTransferInput();
        // Locates again while the station tab is shown, then returns to the transfer tab.
        main.locationText.performClick();
        located(main);
        main.findViewById(R.id.radiobtn_tran).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView start = (TextView) main.findViewById(R.id.txt_in_start_station);
        assertEquals(main.getString(R.string.search_transfer_mylocation), start.getText().toString());
    }

    @Test
    public void moreOpensMoreAndASwitchedDataSourceResetsTheTab() throws Exception {
        MainActivity main = locatedIn("北京市", "131", "北京市东城区东长安街");
        // The right title button starts MoreActivity for a result with request code 9001.
        main.titleRightButton1.performClick();
        ShadowActivity.IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(9001, more.requestCode);
        // Delivering result code 9100 is expected to clear the transfer start.
        shadowOf(main).receiveResult(more.intent, 9100, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) main.findViewById(R.id.txt_in_start_station)).getText().toString());
    }

    @Test
    public void locationTimeoutEndsTheLocating() throws Exception {
        MainActivity main = locatedIn("北京市", "131", "北京市东城区东长安街");
        // While locating, canLocate is false.
        main.locationText.performClick();
        assertFalse(main.canLocate);
        // Delivers handler message 23 directly instead of waiting for it; afterwards the text
        // shows location_err and locating is allowed again.
        main.handler.dispatchMessage(main.handler.obtainMessage(23));
        assertEquals(main.getString(R.string.location_err), main.locationText.getText().toString());
        assertTrue(main.canLocate);
        assertNull(dialogWith(main.getString(R.string.load_offlinedata_desc)));
    }

    @Test
    public void locationInAnotherCityOffersTheSwitch() throws Exception {
        MainActivity main = locatedIn("广州市", "257", "广州市越秀区解放北路");
        assertEquals("广州市越秀区解放北路", main.locationText.getText().toString());
        // The located city's code is stored even though the chosen city differs.
        assertEquals("257", App.getDataManager().getLastLocationCityCode());
        Dialog offer = dialogWith(main.getString(R.string.change_city_notifa, "广州市"));
        // Confirming the offer switches the current city to 257 and turns the prompt off.
        click(offer, main.getString(R.string.confirm));
        assertEquals("257", App.getDataManager().getLastCityId());
        assertEquals("广州市", main.curCityText.getText().toString());
        assertFalse(App.cityChangePrompt);
    }

    @Test
    public void downloadedCityDataWaitingAsksFirstWhenAnAlarmIsOn() throws Exception {
        chooseCity("131");
        App.getDataManager().disableNewUserGuide();
        // A pending task for city 131 with an alarm on.
        App.pendingTasks.add("131");
        App.setAlarmOn(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating MainActivity consumes the pending tasks and asks before loading the data;
        // confirming turns the alarm off.
        assertTrue(App.pendingTasks.isEmpty());
        click(dialogWith(main.getString(R.string.load_offlinedata_desc)), main.getString(R.string.confirm));
        assertFalse(App.isAlarmOn());
    }
}
