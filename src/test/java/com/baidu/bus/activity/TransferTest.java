/*
 * Drives transfer planning through the UI. MainActivity's transfer tab opens
 * SearchTransferActivity, submitting two place names opens TransferActivity, and a tap on a plan
 * fills TransferDetailAdapter; from there the tests reach real-time refresh, the other-lines
 * dialog, the walk map, the alarm banner, error reports and sharing. The helpers typed, plans and
 * detail chain in that order, and each returns the screen the next one needs, so a test starts at
 * whatever depth it requires. StubServer is started once per class. Before each test, the city,
 * the online data source and a disabled new-user guide are reset.
 */
package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.dialog.OtherLinesDialog;
import com.baidu.bus.dialog.TransferDetailAdapter;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferResult;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.mapapi.MapView;
import com.baidu.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Transfer planning (issue 9): the transfer tab, SearchTransferActivity, TransferActivity and the
 * walk map, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void city() {
        // The data manager is process-wide, and other test classes change the city and the data
        // source, so every test puts them back.
        App.getDataManager().setLastCityId("131");
        App.getDataManager().setLastCityName("北京市");
        App.getDataManager().setLastDataSource("online");
        App.getDataManager().disableNewUserGuide();
    }

    static <T> T await(Callable<T> condition) throws Exception {
        // Delegates to StartupTest.await so that every asynchronous wait in these tests polls the
        // same way.
        return StartupTest.await(condition);
    }

    static Intent next(final Activity activity, Class<?> target) throws Exception {
        // Activities start only after a click or a network answer has been handled, so the next
        // started intent is polled rather than read once. The class-name check then proves which
        // screen was requested, not just that some screen was.
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The transfer tab's search page with both fields typed and submitted. */
    static SearchTransferActivity typed(String from, String to) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity.tabManager is static, so the current tab's fragment view is reached without
        // going through the activity instance.
        View tab = MainActivity.tabManager.getCurrentTab().getFragment().getView();
        tab.findViewById(R.id.submit_button).performClick();
        Intent open = next(main, SearchTransferActivity.class);
        // The extra names the caller; searchPageWithoutOriginCloses shows that the search page
        // finishes when this extra is absent.
        assertEquals("transfer_fragment", open.getStringExtra("search_transfer_activity_from"));
        // The search page is built from the exact intent the tab sent, so its extras are the
        // tab's, not ones written by the test.
        SearchTransferActivity search = Robolectric.buildActivity(SearchTransferActivity.class, open).setup().get();
        search.startEditText.setText(from);
        search.endEditText.setText(to);
        // Submitting can open TransferActivity, show a selection dialog or toast a check. The
        // helper therefore returns the search page and leaves it to the caller to look for the
        // outcome.
        search.findViewById(R.id.submit_button).performClick();
        return search;
    }

    /** TransferActivity as the search page opens it, once its plans have come. */
    public static TransferActivity plans(String from, String to) throws Exception {
        // The intent must carry searchType 1 and start and end PoiInfo objects named as typed.
        // transferPageWithMistypedEndsCloses shows that searchType 2 with empty PoiInfo ends makes
        // the page close.
        Intent open = next(typed(from, to), TransferActivity.class);
        assertEquals(1, open.getIntExtra("searchType", 0));
        assertEquals(from, ((PoiInfo) open.getSerializableExtra("start")).name);
        assertEquals(to, ((PoiInfo) open.getSerializableExtra("end")).name);
        final TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, open).setup().get();
        // Plans arrive later than setup, so the page is returned only once its list adapter holds
        // at least one group, that is, one plan.
        assertNotNull(await(() -> transfer.listAdapter.getGroupCount() > 0));
        return transfer;
    }

    @Test
    public void typedPlacesGivePlansFromTheData() throws Exception {
        TransferActivity direct = plans("建国门", "复兴门");
        // Group 0 is the first plan, and its label names the lines ridden, joined by a right arrow
        // (U+2192) when the plan changes lines. So 建国门 to 复兴门 is a single ride on 1路, while 建国门 to
        // 积水潭 becomes 1路 then 22路.
        assertEquals("1路", ((Transfer) direct.listAdapter.getGroup(0)).label);
        TransferActivity change = plans("建国门", "积水潭");
        assertEquals("1路\u219222路", ((Transfer) change.listAdapter.getGroup(0)).label);
    }

    /** The detail of the first plan, opened by a tap on its row. */
    static TransferDetailAdapter detail(TransferActivity transfer) {
        ExpandableListView list = (ExpandableListView) transfer.findViewById(R.id.explist_transfer_detail);
        // performItemClick runs the list's own click listener, so the view and the flat position
        // passed must agree. Flat position 1 is taken as the first plan's row, and the tap leaves
        // the opened detail in the activity's detailAdapter field.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        return transfer.detailAdapter;
    }

    @Test
    public void planDetailListsStepsAndOtherLinesSwapTheLine() throws Exception {
        TransferActivity transfer = plans("建国门", "西单商场");
        TransferDetailAdapter detail = detail(transfer);
        // For 建国门 to 西单商场 the detail has three groups. Group 0 has lineType 1, group 1 is the ride
        // with lineType 2 and an instruction naming 西单, and group 2 is the walk to 西单商场.
        assertEquals(3, detail.getGroupCount());
        assertEquals(1, ((TransferStep) detail.getGroup(0)).lineType);
        final TransferStep ride = (TransferStep) detail.getGroup(1);
        assertEquals(2, ride.lineType);
        assertTrue(ride.instruction.contains("西单"));
        // the planned line's real time at the boarding stop, refreshed every 10 s
        assertNotNull(await(() -> ride.getCurrentPart().realTime != null));
        // After realTime is cleared, the main looper is advanced by 10 s. The second wait can pass
        // only if a scheduled refresh fills realTime again, so it proves the repeat rather than
        // the first fetch.
        ride.getCurrentPart().realTime = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(await(() -> ride.getCurrentPart().realTime != null));

        // a tap on the ride expands it to the stops between boarding and alighting
        final ExpandableListView list = (ExpandableListView) transfer.findViewById(R.id.transfer_detail_expandablelistview);
        // The group row is built straight from the adapter. Its real-time text must be '最近一辆车约N分',
        // followed by either '还有N站' or '即将到站'.
        View rideRow = detail.getGroupView(1, false, null, list);
        String realtime = ((TextView) rideRow.findViewById(R.id.transfer_detail_realtime_info_textview)).getText().toString();
        assertTrue(realtime, realtime.matches("最近一辆车约\\d+分，(还有\\d+站|即将到站)"));
        // In this list the flat positions run one ahead of the group indexes: 2 for group 1 here,
        // and 3 for group 2 in the walk test. The stops between boarding and alighting come in
        // later, so the two children are polled for.
        list.performItemClick(rideRow, 2, 1);
        assertTrue(list.isGroupExpanded(1));
        assertNotNull(await(() -> detail.getChildrenCount(1) == 2));

        TextView other = (TextView) rideRow.findViewById(R.id.transfer_detail_otherlines_textview);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performClick();
        OtherLinesDialog dialog = (OtherLinesDialog) ShadowDialog.getLatestDialog();
        ListView lines = dialog.getListView();
        assertEquals(2, lines.getAdapter().getCount());
        String planned = ride.getCurrentPart().name;
        // Row 1 of the dialog is the alternative line. Choosing it closes the dialog and makes
        // that row's line the step's current part, so the part's name changes away from the
        // planned one.
        lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
        assertFalse(dialog.isShowing());
        assertNotEquals(planned, ride.getCurrentPart().name);
        assertEquals(ride.getCurrentPart().name, ((TextView) ((View) lines.getAdapter().getView(1, null, lines))
                .findViewById(R.id.linepart_name_textview)).getText().toString());
        // The swap empties the ride's children at once, and the stops are then fetched again for
        // the new line until there are two once more.
        assertEquals(0, detail.getChildrenCount(1));
        assertNotNull(await(() -> detail.getChildrenCount(1) == 2));
    }

    @Test
    public void everyRideOfAPlanGetsItsRealTime() throws Exception {
        final TransferDetailAdapter detail = detail(plans("建国门", "积水潭"));
        // Counts the ride steps (lineType 2) and returns false while any ride still lacks
        // realTime. The 积水潭 plan has two rides, 1路 then 22路, so true means each line got its own
        // real time.
        assertNotNull(await(() -> {
            int rides = 0;
            for (int i = 0; i < detail.getGroupCount(); i++) {
                TransferStep step = (TransferStep) detail.getGroup(i);
                if (step.lineType == 2 && step.getCurrentPart().realTime == null) {
                    return false;
                }
                rides += step.lineType == 2 ? 1 : 0;
            }
            return rides == 2;
        }));
    }

    @Test
    public void walkStepOpensWalkMapWithItsRoute() throws Exception {
        TransferActivity transfer = plans("建国门", "西单商场");
        TransferDetailAdapter detail = detail(transfer);
        ExpandableListView list = (ExpandableListView) transfer.findViewById(R.id.transfer_detail_expandablelistview);
        // the last step walks from 西单 to 西单商场
        list.performItemClick(detail.getGroupView(2, false, null, list), 3, 2);
        Intent open = next(transfer, WalkMapActivity.class);
        // The walk's start and end travel as four double extras, and a tolerance of 1 absorbs
        // rounding. Here the end lies 150 units from the start on each axis.
        assertEquals(12958000, open.getDoubleExtra("start_x", 0), 1);
        assertEquals(4825000, open.getDoubleExtra("start_y", 0), 1);
        assertEquals(12958150, open.getDoubleExtra("end_x", 0), 1);
        assertEquals(4825150, open.getDoubleExtra("end_y", 0), 1);
        final WalkMapActivity map = Robolectric.buildActivity(WalkMapActivity.class, open).setup().get();
        MapView view = (MapView) map.findViewById(R.id.bmapsView);
        // The route overlay appears only after the walk route has been loaded, so the overlay
        // count is polled. The first overlay must be the walk route, and the map must stay open.
        assertNotNull(await(() -> view.getOverlays().size() > 0));
        assertTrue(view.getOverlays().get(0) instanceof WalkRouteOverlay);
        assertFalse(map.isFinishing());
    }

    @Test
    public void walkMapWithAZeroCoordinateCloses() {
        // A start_x of 0.0 is enough for WalkMapActivity to refuse the route: during setup it
        // toasts walk_map_error and finishes.
        Intent open = new Intent().putExtra("start_x", 0.0).putExtra("start_y", 4825000.0)
                .putExtra("end_x", 12958000.0).putExtra("end_y", 4825000.0);
        WalkMapActivity map = Robolectric.buildActivity(WalkMapActivity.class, open).setup().get();
        assertTrue(map.isFinishing());
        assertEquals(map.getString(R.string.walk_map_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalMatchesOpenTheSelectionDialog() throws Exception {
        // The partial names match several places, so instead of a new page the search shows
        // selectDialog, which offers two candidates for the start.
        final SearchTransferActivity search = typed("积水", "西单");
        assertNotNull(await(() -> search.selectDialog.isShowing()));
        ListView rows = (ListView) search.selectDialog.findViewById(R.id.normal_listview);
        assertEquals(2, rows.getAdapter().getCount());
        View pick = rows.getAdapter().getView(1, null, rows);
        // Each row keeps its PoiInfo under the tag R.id.tag_second. The picked place must become
        // the intent's start and must also appear in the search history.
        String name = ((PoiInfo) pick.getTag(R.id.tag_second)).name;
        rows.performItemClick(pick, 1, 1);
        Intent open = next(search, TransferActivity.class);
        assertEquals(name, ((PoiInfo) open.getSerializableExtra("start")).name);
        assertTrue(SearchTransferActivity.queryHistory().stream().anyMatch(p -> name.equals(((PoiInfo) p).name)));
    }

    @Test
    public void emptyEndFieldShowsItsCheck() throws Exception {
        // An empty end field stops the submit: the end hint is toasted and no activity is started.
        SearchTransferActivity search = typed("建国门", "");
        assertEquals(search.getString(R.string.search_transfer_end_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void alarmOnAPlanShowsItsStepOnTheTabBanner() throws Exception {
        TransferActivity transfer = plans("故宫博物院", "西单");
        TransferDetailAdapter detail = detail(transfer);
        CheckBox alarm = (CheckBox) transfer.findViewById(R.id.btn_alarm_transfer_child);
        // Turning the alarm on sets the app-wide alarm flag and stores the plan shown in the
        // detail as TransferActivity's static selected plan. It also relabels the box with
        // set_alarm_done.
        alarm.performClick();
        assertTrue(App.isAlarmOn());
        assertEquals(detail.getTransferData(), TransferActivity.getSelectedPlan());
        assertEquals(transfer.getString(R.string.set_alarm_done), alarm.getText().toString());
        // the alarm tells which step the rider has reached
        transfer.sendBroadcast(new Intent("com.baidu.bus.ACTION.ALARM_REMIND").putExtra("transfer_step_alarm_index", 2));
        // The broadcast reaches its receiver only when the main looper runs. The receiver then
        // moves the selected plan's currentStep to the index carried in transfer_step_alarm_index.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TransferActivity.getSelectedPlan().currentStep);

        // A fresh MainActivity reads the static selected plan, so its transfer tab shows the
        // banner with step 2's instruction. The non-greedy <.+?> strips each HTML tag separately,
        // leaving only the text between the tags.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TransferFragment tab = (TransferFragment) MainActivity.tabManager.getCurrentTab().getFragment();
        View banner = tab.getView().findViewById(R.id.alarm_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(((TransferStep) detail.getGroup(2)).instruction.replaceAll("<.+?>", ""),
                ((TextView) banner.findViewById(R.id.main_alarm_text)).getText().toString());
        // Tapping the banner reopens TransferActivity straight into the detail, with the plan's
        // original start.
        banner.performClick();
        Intent open = next(main, TransferActivity.class);
        assertTrue(open.getBooleanExtra("is_enter_transfer_detail", false));
        assertEquals("故宫博物院", ((PoiInfo) open.getSerializableExtra("start")).name);
    }

    @Test
    public void typingAsksForPlaceSuggestionsAndATapFillsTheField() throws Exception {
        final SearchTransferActivity search = Robolectric.buildActivity(SearchTransferActivity.class,
                new Intent().putExtra("search_transfer_activity_from", "transfer_fragment")).setup().get();
        search.startEditText.setText("西单");
        // The suggestions answer the typing later, so their count is polled. A tap on row 1 then
        // copies that row's PoiInfo into startPoi and its name into the start field.
        assertNotNull(await(() -> search.sugAdapter.getCount() >= 2));
        assertEquals(View.VISIBLE, search.sugListView.getVisibility());
        View row = search.sugAdapter.getView(1, null, search.sugListView);
        PoiInfo poi = (PoiInfo) row.getTag(R.id.tag_second);
        assertTrue(poi.name.contains("西单"));
        row.performClick();
        assertEquals(poi, search.startPoi);
        assertEquals(poi.name, search.startEditText.getText().toString());
    }

    @Test
    public void searchPageWithoutOriginCloses() {
        // Without the search_transfer_activity_from extra, the page finishes during setup.
        assertTrue(Robolectric.buildActivity(SearchTransferActivity.class).setup().get().isFinishing());
    }

    @Test
    public void detailButtonsReportTheErrorAndShareThePlan() throws Exception {
        TransferActivity transfer = plans("建国门", "复兴门");
        Transfer plan = detail(transfer).getTransferData();
        // The report intent carries errorType errorTransfer and a TransferResult whose steps equal
        // the shown plan's, so the report describes exactly the plan on screen.
        transfer.findViewById(R.id.btn_response_transfer_child).performClick();
        Intent report = next(transfer, ReportErrorActivity.class);
        assertEquals("errorTransfer", report.getStringExtra("errorType"));
        TransferResult data = (TransferResult) report.getSerializableExtra("dataTransfer");
        assertEquals("建国门", data.start.name);
        assertEquals(plan.steps, data.steps);
        // Sharing uses ACTION_SEND, with text built from the start, the line and the end.
        transfer.findViewById(R.id.btn_SMS_transfer_child).performClick();
        Intent sms = shadowOf(transfer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("从建国门乘坐1路到复兴门", sms.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myLocationAtBothEndsIsRefused() {
        // From the widget, both ends arrive as GeoPoint2 coordinates with no named place.
        // Submitting them is refused with loctoloc_tip, and nothing opens.
        SearchTransferActivity search = Robolectric.buildActivity(SearchTransferActivity.class, new Intent()
                .putExtra("search_transfer_activity_from", "transfer_widget")
                .putExtra("start_point", new GeoPoint2(12958000, 4825000))
                .putExtra("end_point", new GeoPoint2(12961000, 4825000))).setup().get();
        search.findViewById(R.id.submit_button).performClick();
        assertEquals(search.getString(R.string.search_transfer_loctoloc_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void transferPageWithMistypedEndsCloses() {
        // With searchType 2 and empty PoiInfo ends, data_error is toasted during setup, but the
        // finish takes effect only after the main looper runs.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, new Intent()
                .putExtra("searchType", 2).putExtra("start", new PoiInfo()).putExtra("end", new PoiInfo()))
                .setup().get();
        assertEquals(transfer.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(transfer.isFinishing());
    }
}
