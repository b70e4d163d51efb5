/*
 * Robolectric tests drive the More screen and the screens it opens against a stub server that is
 * started once for the class. Before each test the city is set to 131, the alarm is turned off,
 * the stub's recorded POSTs are cleared and its app release array is copied. The update tests
 * overwrite that array, so it is put back after each test. Submissions are checked through
 * received(), which reads what the stub recorded, and asynchronous work is waited on with
 * StartupTest.await. Toasts, dialogs and started activities are read through Robolectric shadows.
 */
package com.baidu.bus.activity;

import static com.baidu.bus.activity.StartupTest.await;
import static com.baidu.bus.activity.StartupTest.chooseCity;
import static com.baidu.bus.activity.StartupTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.TransferResult;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.stub.data.BusData;
import com.baidu.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** More and the screens it opens (issue 13): feedback, error report, About and Law, update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Copy of the stub's app release array, taken before each test and written back after it, so
     * the app[0] and app[4] edits in the update tests never reach a later test.
     */
    private String[] release;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() throws Exception {
        // A clone is needed: the tests assign into the array itself, so a saved reference would
        // hold the same overwritten entries.
        release = BusData.get().app.clone();
        App.setAlarmOn(false);
        // POSTS keeps growing for the whole run; without this, received() would count an earlier
        // test's post of the same kind and its exactly-one check would fail.
        StubServer.POSTS.clear();
        chooseCity("131");
    }

    @After
    public void restore() throws Exception {
        BusData.get().app = release;
    }

    /** The last POST of this kind the server received; fails unless there is exactly one. */
    static Map<String, String> received(String kind) {
        Map<String, String> found = null;
        int n = 0;
        for (Map<String, String> post : StubServer.POSTS) {
            if (kind.equals(post.get("kind"))) {
                found = post;
                n++;
            }
        }
        // Every match is counted, so a double submission fails here instead of passing with the
        // last one; with no match n is 0 and the assertion fails before a null can be returned.
        assertEquals(1, n);
        return found;
    }

    @Test
    public void feedbackOfTenCharactersReachesServerShortOneIsRefused() throws Exception {
        final ResponseActivity feedback = Robolectric.buildActivity(ResponseActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.edt_response_response);
        // This text is too short to submit. Because the later received("feedback") calls require
        // exactly one post, they also prove this refused attempt sent nothing.
        text.setText("太短了");
        feedback.submitButton.performClick();
        assertEquals(feedback.getString(R.string.submit_notenough), ShadowToast.getTextOfLatestToast());

        text.setText("换乘方案很准确，谢谢！");
        ((EditText) feedback.findViewById(R.id.edt_contact_response)).setText("13800000000");
        feedback.submitButton.performClick();
        // Submitting is asynchronous; the test waits for the activity to finish before it reads
        // the success toast and the stub's posts.
        await(() -> feedback.isFinishing());
        assertEquals(feedback.getString(R.string.submit_succ), ShadowToast.getTextOfLatestToast());
        assertEquals("换乘方案很准确，谢谢！", received("feedback").get("content"));
        assertEquals("13800000000", received("feedback").get("contact"));
        // The contact is also stored locally as the last contact, as well as being sent.
        assertEquals("13800000000", App.getDataManager().getLastContact());
    }

    @Test
    public void lineErrorReportReachesServerWithLineNameAndOption() throws Exception {
        // The error type selects the line-error options, and the line name is put into their
        // texts.
        Intent intent = new Intent().putExtra("errorType", "errorLine").putExtra("dataLineName", "1路");
        final ReportErrorActivity report = Robolectric.buildActivity(ReportErrorActivity.class, intent).setup().get();
        // The option list is filled asynchronously, so the test waits until the adapter is set
        // before asking it for rows.
        await(() -> report.errorList.getExpandableListAdapter() != null);
        // Child 1 of group 0 is the timetable option, whose text is the line name followed by the
        // fixed description.
        View option = report.errorAdapter.getChildView(0, 1, false, null, report.errorList);
        assertEquals("1路首末班时间有误", ((TextView) option.findViewById(R.id.txt_desc_error_detail_child)).getText().toString());
        option.findViewById(R.id.check_error_detail_child).performClick();
        View submit = report.errorList.findViewById(R.id.btn_submit_footer_other_error);
        assertTrue(submit.isEnabled());
        // A ticked option alone is refused with the hint toast; the submit only goes through once
        // the free-text field is filled as well.
        submit.performClick();
        assertEquals(report.getString(R.string.transfer_detail_report_error_hint), ShadowToast.getTextOfLatestToast());

        report.otherErrorEdit.setText("首班车已经改到五点半发车了");
        submit.performClick();
        await(() -> report.isFinishing());
        String content = received("correction").get("content");
        // The content joins the sections with newlines: the ticked line option comes after the
        // line label, and the free text comes last after the other label.
        assertTrue(content, content.startsWith("线路：1路首末班时间有误\n"));
        assertTrue(content, content.endsWith("其他：首班车已经改到五点半发车了"));
    }

    @Test
    public void transferErrorReportSendsCheckedLineAndStationCounted() throws Exception {
        App.getDataManager().disableNewUserGuide();
        // plans searches between the two stations and detail opens a plan. next returns the intent
        // the report button started, which is then launched by hand because Robolectric only
        // records started activities.
        TransferActivity transfer = TransferTest.plans("动物园", "平安里");
        TransferTest.detail(transfer);
        transfer.findViewById(R.id.btn_response_transfer_child).performClick();
        Intent intent = TransferTest.next(transfer, ReportErrorActivity.class);
        final ReportErrorActivity report = Robolectric.buildActivity(ReportErrorActivity.class, intent).setup().get();
        await(() -> report.errorList.getExpandableListAdapter() != null);
        // Group 0 holds line options and group 1 station options. Ticking the first of each makes
        // them arrive as separate line[] and station[] fields, while content carries only the free
        // text.
        report.errorAdapter.getChildView(0, 0, false, null, report.errorList).findViewById(R.id.check_error_detail_child).performClick();
        report.errorAdapter.getChildView(1, 0, false, null, report.errorList).findViewById(R.id.check_error_detail_child).performClick();
        report.otherErrorEdit.setText("换乘站的出口位置标错了");
        report.errorList.findViewById(R.id.btn_submit_footer_other_error).performClick();
        await(() -> report.isFinishing());
        Map<String, String> post = received("correction");
        assertEquals("动物园站没有105路", post.get("line[]"));
        assertEquals("动物园站有误", post.get("station[]"));
        assertEquals("换乘站的出口位置标错了", post.get("content"));
    }

    @Test
    public void locationCheckboxFollowsTheStoredSwitch() throws Exception {
        // The stored switch is set to false before the screen is built, so the checkbox must take
        // its state from the preference when the screen is created.
        android.preference.PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putBoolean("location_switch", false).commit();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertFalse(((android.widget.CheckBox) more.findViewById(R.id.location_checkbox)).isChecked());
    }

    @Test
    public void transferErrorReportFromMyLocationNamesIt() throws Exception {
        App.getDataManager().setLastDataSource("online");
        PoiInfo end = new PoiInfo();
        end.id = "1013";
        end.name = "平安里";
        end.longitude = 12959000;
        end.latitude = 4827000;
        // The start is a bare GeoPoint2 rather than a PoiInfo, which gives the plan no start
        // station name.
        Intent open = new Intent().putExtra("searchType", 2).putExtra("start", new GeoPoint2(12955500, 4827500))
                .putExtra("end", end);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, open).setup().get();
        // Plans come from the stub server asynchronously; the test waits until at least one group
        // is listed.
        await(() -> transfer.listAdapter.getGroupCount() > 0);
        TransferTest.detail(transfer);
        transfer.findViewById(R.id.btn_response_transfer_child).performClick();
        Intent intent = TransferTest.next(transfer, ReportErrorActivity.class);
        // a plan that starts at the stop has no first walk: its first step is the ride
        TransferResult data = (TransferResult) intent.getSerializableExtra("dataTransfer");
        // subList returns a view; it is copied into a new ArrayList so the shortened list can be
        // serialized back into the intent.
        data.steps = new ArrayList(data.steps.subList(1, data.steps.size()));
        intent.putExtra("dataTransfer", data);
        final ReportErrorActivity report = Robolectric.buildActivity(ReportErrorActivity.class, intent).setup().get();
        await(() -> report.errorList.getExpandableListAdapter() != null);
        View option = report.errorAdapter.getChildView(0, 0, false, null, report.errorList);
        // With the first step being the ride from an unnamed point, the option names the start
        // with the my-location string instead of a station.
        assertEquals(report.getString(R.string.search_transfer_mylocation) + "没有105路",
                ((TextView) option.findViewById(R.id.txt_desc_error_detail_child)).getText().toString());
    }

    @Test
    public void aboutShowsVersionNameAndOpensLaw() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.4", ((TextView) about.findViewById(R.id.version_textview)).getText().toString());
        about.findViewById(R.id.law_textview).performClick();
        // Robolectric records started activities instead of launching them, so the test checks the
        // Law screen by reading the next started intent.
        assertEquals(LawActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateForcedVersionShowsDialogThatOpensDownloadElseNotNeeded() throws Exception {
        final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Setting the served version equal to the running one means the check finds nothing newer
        // and only shows the not-needed toast.
        BusData.get().app[0] = App.getVersionName();
        more.findViewById(R.id.check_update_layout).performClick();
        final String notNeeded = more.getString(R.string.not_need_upgrade);
        await(() -> notNeeded.equals(ShadowToast.getTextOfLatestToast()));

        // A higher version with the rest of the restored release array gives the forced update
        // that the dialog then offers.
        BusData.get().app[0] = "99.0";
        more.findViewById(R.id.check_update_layout).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen(more).contains(more.getString(R.string.update_title)));
        // app[3] is text from the release that must appear somewhere on screen, beside the dialog
        // title.
        assertTrue(screen(more).contains(BusData.get().app[3]));
        // The left button starts the download. The recorded starts are popped in order: first the
        // ACTION_MAIN of the forced exit, then ACTION_VIEW on app[1], and after that the process
        // is killed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogue_left).performClick();
        assertEquals(Intent.ACTION_MAIN, shadowOf(more).getNextStartedActivity().getAction()); // the forced exit
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(BusData.get().app[1], download.getDataString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void newerReleaseNotForcedStartsWithoutDialogMoreShowsBadgeAndTheAppStays() throws Exception {
        BusData.get().app[0] = "99.0";
        // app[4] set to 0 makes this release not forced, so startup must not show the dialog.
        BusData.get().app[4] = "0";
        App.getDataManager().disableNewUserGuide();
        final String title = App.getContext().getString(R.string.update_title);
        // located waits until MainActivity has its location. By then the startup update check has
        // read version 99.0 into updateInfo without showing the title on screen.
        MainActivity main = StartupTest.located(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("99.0", main.updateInfo.version);
        assertFalse(screen(main).contains(title));

        final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The newer release shows the badge on More before any check is clicked.
        assertEquals(View.VISIBLE, more.findViewById(R.id.new_image).getVisibility());
        more.findViewById(R.id.check_update_layout).performClick();
        // the newer release is offered; declining it leaves the app as it is
        await(() -> screen(more).contains(title));
        // Choosing later only closes the dialog: the activity does not finish and the process is
        // not killed.
        StartupTest.click(ShadowDialog.getLatestDialog(), more.getString(R.string.update_later));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(more.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
