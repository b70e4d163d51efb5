/*
 * Robolectric tests of the city picker, CityChangeActivity, and of the screens that react to its
 * result. Static helpers open the picker and flatten its expandable adapter and hot-city row into
 * strings, so assertions can compare whole lists. The await, chooseCity and fix helpers are shared
 * from StartupTest. reset clears the alarm flag and App.pendingTasks before each test, because
 * both are app-wide state that would otherwise carry over.
 */
package com.baidu.bus.activity;

import static com.baidu.bus.activity.StartupTest.await;
import static com.baidu.bus.activity.StartupTest.chooseCity;
import static com.baidu.bus.activity.StartupTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.CityItemModel;
import com.baidu.bus.model.CityModel;
import com.baidu.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** City change (issue 10): the city list, picking a city, the located city, the alarm prompt, the receiver. */
@RunWith(RobolectricTestRunner.class)
public class CityChangeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() {
        // The alarm flag is global; if one test left it on, every later pick would first ask for
        // confirmation.
        App.setAlarmOn(false);
        // pendingTasks is a static list, so items queued by an earlier test would spoil the
        // background-update test.
        App.pendingTasks.clear();
        App.getDataManager().disableNewUserGuide();
    }

    static CityChangeActivity open(Intent intent) throws Exception {
        final CityChangeActivity activity = Robolectric.buildActivity(CityChangeActivity.class, intent).setup().get();
        // The adapter appears only after the list has loaded, so open waits for it before any test
        // reads the groups.
        await(() -> activity.expandListView.getExpandableListAdapter() != null);
        return activity;
    }

    /** One entry a group: its name, then its cities ("广东省:广州市,深圳市"). */
    static List<String> groups(CityChangeActivity activity) {
        ExpandableListAdapter adapter = activity.expandListView.getExpandableListAdapter();
        List<String> out = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group is a CityModel whose name heads the string, and each child is a
            // CityItemModel that adds its itemName; a group with no cities gives just "name:".
            StringBuilder s = new StringBuilder(((CityModel) adapter.getGroup(g)).name).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                s.append(c > 0 ? "," : "").append(((CityItemModel) adapter.getChild(g, c)).itemName);
            }
            out.add(s.toString());
        }
        return out;
    }

    static List<TextView> hotCities(CityChangeActivity activity) {
        List<TextView> out = new ArrayList<TextView>();
        for (int i = 0; i < activity.hotCitiesLayout.getChildCount(); i++) {
            // Children without an R.id.city view are skipped, so only the city labels are
            // returned.
            View v = activity.hotCitiesLayout.getChildAt(i).findViewById(R.id.city);
            if (v != null) {
                out.add((TextView) v);
            }
        }
        return out;
    }

    static TextView hotCity(CityChangeActivity activity, String name) {
        for (TextView t : hotCities(activity)) {
            if (t.getText().toString().equals(name)) {
                return t;
            }
        }
        // Fails the test outright when no hot city has exactly that text.
        throw new AssertionError(name + " is not a hot city");
    }

    @Test
    public void listComesFromBundledFileWithoutNetworkElseFromServer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the loader read the bundled file; the original info is
        // kept so it can be restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        CityChangeActivity offline = open(new Intent());
        // The bundled list has four municipalities and only 广州市 under 广东省, while the server's has
        // two and adds 深圳市, so each assert shows which source was used.
        assertEquals(Arrays.asList("直辖市:北京市,上海市,天津市,重庆市", "广东省:广州市"), groups(offline));
        assertEquals(3, hotCities(offline).size());

        shadowOf(cm).setActiveNetworkInfo(network);
        CityChangeActivity online = open(new Intent());
        assertEquals(Arrays.asList("直辖市:北京市,上海市", "广东省:广州市,深圳市"), groups(online));
        assertEquals("广州市", hotCities(online).get(1).getText().toString());
    }

    @Test
    public void pickingHotCityOrProvinceCityReturnsOkAndMainShowsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's setup starts the picker; the captured intent is opened as the picker and
        // later passed back to receiveResult to deliver the result.
        Intent request = shadowOf(main).getNextStartedActivity();
        CityChangeActivity picker = open(request);
        hotCity(picker, "广州市").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // Idling the main looper lets MainActivity apply the result before its city text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州市", main.curCityText.getText().toString());

        // from More: 深圳市 in 广东省, the second group
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.change_city_layout).performClick();
        request = shadowOf(more).getNextStartedActivity();
        picker = open(request);
        assertEquals(picker.getString(R.string.cur_city_with, "广州市"), picker.titleText.getText().toString());
        // With the header at 0 and group 0 collapsed, flat position 2 is group 1, 广东省, and
        // clicking it expands that group.
        picker.expandListView.performItemClick(null, 2, 1); // position 0 is the header
        assertTrue(picker.expandListView.isGroupExpanded(1));
        ExpandableListAdapter adapter = picker.expandListView.getExpandableListAdapter();
        // Child 1 of group 1 is 深圳市; its view is built straight from the adapter and clicked.
        adapter.getChildView(1, 1, true, null, picker.expandListView).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(more).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // 340 is the id stored for 深圳市, and MainActivity, still alive from the first half of the
        // test, picks up the new name as well.
        assertEquals("340", App.getDataManager().getLastCityId());
        assertEquals("深圳市", main.curCityText.getText().toString());
        assertEquals(more.getString(R.string.cur_city, "深圳市"),
                ((TextView) more.findViewById(R.id.cur_city)).getText().toString());
    }

    @Test
    public void locatedCityRowCommitsLocatedCity() throws Exception {
        // The test starts in 257 (广州市), so the located 北京市 (131) is committed only by clicking the
        // row.
        chooseCity("257");
        fix(116.40, 39.91, "北京市", "131", null);

        final CityChangeActivity picker = open(new Intent().putExtra("from_index", true));
        // Back from the index shows the exit dialog; the picker stays open behind it
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(picker.isFinishing());
        // The right-hand button keeps the app open: the dialog goes away and the picker stays.
        exit.findViewById(R.id.btn_dialogue_right).performClick();
        assertFalse(exit.isShowing());
        assertFalse(picker.isFinishing());
        final String located = picker.getString(R.string.cur_city, "北京市");
        // The location row fills in only once the fix has been resolved, so the test waits for its
        // text before clicking.
        await(() -> located.equals(picker.locationView.getText().toString()));
        picker.locationView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("北京市", App.getDataManager().getLastCityName());
        assertEquals("131", App.getDataManager().getLastCityId());
    }

    @Test
    public void withAlarmOnPickingAsksFirstAndCancelKeepsOldCity() throws Exception {
        chooseCity("131");
        App.setAlarmOn(true);
        CityChangeActivity picker = open(new Intent());
        hotCity(picker, "广州市").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // With the alarm on, a pick waits behind a dialog; the right-hand button backs out and
        // leaves city 131 and the alarm as they were.
        ask.findViewById(R.id.btn_dialogue_right).performClick();
        assertFalse(ask.isShowing());
        assertFalse(picker.isFinishing());
        assertEquals("131", App.getDataManager().getLastCityId());
        assertTrue(App.isAlarmOn());

        hotCity(picker, "广州市").performClick();
        // The left-hand button confirms: the city switches to 257, the alarm is turned off and the
        // picker returns RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogue_left).performClick();
        assertEquals("257", App.getDataManager().getLastCityId());
        assertFalse(App.isAlarmOn());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void dataDoneForCurrentCityWaitsWhileMoreIsInBackground() throws Exception {
        chooseCity("131");
        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
        // Pausing puts More in the background, where data-done broadcasts for the current city are
        // queued instead of handled.
        more.pause();
        Intent done = new Intent("com.baidu.bus.ACTION.UPDATE_DATA_DONE");
        // Three broadcasts: 257 is not the current city and is dropped, and the two for 131 end up
        // as a single pending entry.
        App.getContext().sendBroadcast(new Intent(done).putExtra("cityID", "257"));
        App.getContext().sendBroadcast(new Intent(done).putExtra("cityID", "131"));
        App.getContext().sendBroadcast(new Intent(done).putExtra("cityID", "131"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("131"), App.pendingTasks);

        more.resume();
        // Resuming More runs the queued entry and empties the list.
        assertTrue(App.pendingTasks.isEmpty());
        final String failed = App.getContext().getString(R.string.load_data_failed);
        // In this setup the queued update ends with the load_data_failed toast, which await waits
        // for.
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
