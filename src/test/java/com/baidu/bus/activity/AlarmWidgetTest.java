/*
 * Robolectric tests that drive the arrival alarm end to end. A plan is started on AlarmController,
 * GPS fixes are fed in through the shadow LocationManager, and the main looper is advanced so the
 * app reacts. Each test checks what the app leaves behind: started activities, ALARM_REMIND
 * broadcasts, the wake lock and the widget's views. Further tests cover the widget's search flow
 * and the More screen's cancel path. setUp clears the controller singleton and runs AsyncTasks
 * inline, so no test inherits another's alarm.
 */
package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.query.AlarmController;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Station;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.service.BusAppWidgetService;
import com.baidu.bus.widget.BusAppWidget;
import com.baidu.stub.data.BusData;
import com.baidu.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 14: the arrival alarm (AlarmController, ShowArriveActivity) and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class AlarmWidgetTest {
    private Application app;
    /**
     * Starts at the wall clock and is increased before every fix, so no two fixes share a
     * timestamp.
     */
    private long fixTime = System.currentTimeMillis();

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any test's setUp runs.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from city 131 with the online data source; chooseCity is StartupTest's
        // helper.
        StartupTest.chooseCity("131");
        App.getDataManager().setLastDataSource("online");
        // The controller is a process-wide singleton; each test's application is a new one.
        Field instance = AlarmController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field by reflection drops any controller left from an earlier test
        // before startAlarm calls getInstance.
        instance.set(null, null);
        // Decide tasks run at once; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds a Station from the BusData entry with that id: the id as text, the name, and the
     * entry's x/y as longitude/latitude.
     */
    static PoiInfo poi(int id) throws Exception {
        BusData.Station s = BusData.get().stations.get(id);
        Station p = new Station();
        p.id = String.valueOf(id);
        p.name = s.name;
        p.longitude = s.x;
        p.latitude = s.y;
        return p;
    }

    /**
     * The cast back to Station always holds, because poi always builds a Station.
     */
    private static TransferStep step(int station, String type, String name) throws Exception {
        TransferStep step = new TransferStep();
        step.toStation = (Station) poi(station);
        step.instruction = type;
        step.name = name;
        return step;
    }

    /** 1路 from 建国门, then 22路 from 西单; the alarm on, as TransferActivity.setAlarm starts it. */
    private Transfer startAlarm() throws Exception {
        Transfer plan = new Transfer();
        plan.steps = new ArrayList();
        plan.steps.add(step(1001, "乘坐<b>1路</b>到西单", "在西单换乘22路"));
        plan.steps.add(step(1004, "乘坐<b>22路</b>到西四", "在西四下车"));
        TransferActivity.setSelectedPlan(plan);
        App.setAlarmStartName("建国门");
        App.setAlarmEndName("西四");
        App.setAlarmOn(true);
        // The controller gets plan.clone() while setSelectedPlan holds plan itself, so the later
        // check on plan.currentStep reads the selected plan, not the controller's argument.
        AlarmController.getInstance(app).start((Transfer) plan.clone());
        return plan;
    }

    /** Sets a GPS fix (Mercator x/y, as the app reads them) and lets the next 10-s poll take it. */
    private void fix(double x, double y) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(x);
        l.setLatitude(y);
        // The pre-increment gives two fixes at the same coordinates different times.
        l.setTime(++fixTime);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        // The idle runs all main-looper work due within the next ten seconds, along with whatever
        // the app posts in reaction to the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Collects the step index of every ALARM_REMIND broadcast sent so far, with -1 where the extra
     * is missing; the shadow keeps every broadcast, so the list grows over the course of a test.
     */
    private List<Integer> remindedSteps() {
        List<Integer> steps = new ArrayList<Integer>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.baidu.bus.ACTION.ALARM_REMIND".equals(i.getAction())) {
                steps.add(i.getIntExtra("transfer_step_alarm_index", -1));
            }
        }
        return steps;
    }

    /**
     * Reads the widget's view as the shadow AppWidgetManager last rendered it, so each call
     * reflects the newest update.
     */
    private View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    @Test
    public void fixNearTheNextStationOpensArrivalBroadcastsTheStepAndShowsItOnTheWidget() throws Exception {
        // The widget is created before the alarm starts, so widget(id) can later show what the
        // alarm wrote to it.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BusAppWidget.class, R.layout.bus_appwidget_layout);
        Transfer plan = startAlarm();
        // Starting the alarm has already taken a wake lock that is still held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        fix(12970000, 4825000); // 9 km east of 建国门
        // A fix far from every remaining station starts nothing and broadcasts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(remindedSteps().isEmpty());

        fix(12958200, 4825100); // 200 m from 西单
        Intent arrive = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowArriveActivity.class.getName(), arrive.getComponent().getClassName());
        assertEquals("西单", arrive.getStringExtra("arriveStationName"));
        // Reaching the first step's station moves the plan to index 1, the 22路 step, and that
        // index is what the reminder carries.
        assertEquals("[1]", remindedSteps().toString());
        assertEquals(1, plan.currentStep);

        TextView alarm = (TextView) widget(id).findViewById(R.id.alarm_desc_textview);
        // The widget shows the next step's instruction with its tags stripped: "乘坐<b>22路</b>到西四"
        // becomes "乘坐22路到西四".
        assertEquals("乘坐22路到西四", alarm.getText().toString());
        assertEquals(View.VISIBLE, alarm.getVisibility());
        // While an alarm is running, the alarm line replaces the search button.
        assertEquals(View.GONE, widget(id).findViewById(R.id.search_button).getVisibility());

        ShowArriveActivity shown = Robolectric.buildActivity(ShowArriveActivity.class, arrive).setup().get();
        // The arrival screen's dialog names the station just reached and the next step's name
        // field, 在西四下车.
        assertNotNull(StartupTest.dialogWith(app.getString(R.string.now_arrive) + "西单"));
        assertNotNull(StartupTest.dialogWith(app.getString(R.string.next_step) + "在西四下车"));
        // Confirming the dialog closes the arrival screen.
        StartupTest.click(StartupTest.dialogWith(app.getString(R.string.now_arrive) + "西单"), "确定");
        assertTrue(shown.isFinishing());

        // Once announced, a step is not announced again.
        fix(12958200, 4825100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancellingFromMoreStopsTheAlarm() throws Exception {
        startAlarm();
        // A first fix far away lets the alarm take one poll before it is cancelled.
        fix(12970000, 4825000);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertTrue(more.alarmView.isEnabled());
        assertEquals("西四", more.alarmMarkView.getText().toString());
        String source = App.getDataManager().getLastDataSource();
        // Unchecking the alarm box only asks for confirmation; nothing changes until the confirm
        // button in that dialog is clicked.
        more.findViewById(R.id.alarm_checkbox).performClick();
        StartupTest.click(StartupTest.dialogWith(more.getString(R.string.cancel_alarm_mark)), more.getString(R.string.confirm));
        assertFalse(App.isAlarmOn());
        assertFalse(more.alarmView.isEnabled());
        assertEquals(more.getString(R.string.cur_alarm_is_null), more.alarmTextView.getText().toString());
        // Cancelling the alarm must leave the chosen data source as it was.
        assertEquals(source, App.getDataManager().getLastDataSource());

        // Two fixes near 西单 after the cancel: neither may open the arrival screen or send a
        // reminder.
        fix(12958200, 4825100);
        fix(12958200, 4825100);
        // Drains every started activity rather than only the next one, so any ShowArriveActivity
        // among them fails the test.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(ShowArriveActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        assertTrue(remindedSteps().isEmpty());
        // The wake lock taken when the alarm started is released by the cancel.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void arrivalWithoutNextStepShowsDataErrorAndCloses() throws Exception {
        // Only a station name is passed and no alarm is started; the screen reports data_error in
        // a toast and finishes without showing its dialog.
        Intent arrive = new Intent(app, ShowArriveActivity.class).putExtra("arriveStationName", "西单");
        ShowArriveActivity shown = Robolectric.buildActivity(ShowArriveActivity.class, arrive).setup().get();
        assertEquals(app.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());
        assertNull(StartupTest.dialogWith(app.getString(R.string.now_arrive) + "西单"));
    }

    @Test
    public void widgetShowsTheLastSearchAndOpensItsPlans() throws Exception {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BusAppWidget.class, R.layout.bus_appwidget_layout);
        // What SearchTransferActivity.startTransfer hands the widget for a station-to-station search.
        BusAppWidget.updateWidgets(app, 1, poi(1005), poi(1013), null, null);
        // poi(1005) and poi(1013) supply these two names, so the widget shows the start and end of
        // the last search.
        assertEquals("复兴门", ((TextView) widget(id).findViewById(R.id.start_poi_textview)).getText().toString());
        assertEquals("平安里", ((TextView) widget(id).findViewById(R.id.end_poi_textview)).getText().toString());

        // The search button starts TransferActivity with the query action and the current city id,
        // 131.
        widget(id).findViewById(R.id.search_button).performClick();
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.bus.widget.busappwidget.ACTION_QUERY_TRANSFER", query.getAction());
        assertEquals("131", query.getStringExtra("search_city_id"));
        final TransferActivity plans = Robolectric.buildActivity(TransferActivity.class, query).setup().get();
        // await polls until the plan list has groups; assertNotNull turns a timeout into a
        // failure.
        assertNotNull(StartupTest.await(() -> plans.listAdapter.getGroupCount() > 0));
        assertTrue(StartupTest.screen(plans).contains("复兴门"));

        // The names open the search page through the service, with both ends filled in.
        widget(id).findViewById(R.id.start_poi_textview).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        // A click on a name goes to BusAppWidgetService, so the test runs that service by hand
        // with the captured intent, and the service then starts the search page.
        Robolectric.buildService(BusAppWidgetService.class, service).create().startCommand(0, 1);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchTransferActivity.class.getName(), search.getComponent().getClassName());
        // The end station travels as a serialized PoiInfo extra, so its name survives the trip
        // through the service.
        assertEquals("平安里", ((PoiInfo) search.getSerializableExtra("end_poi")).name);
    }
}
