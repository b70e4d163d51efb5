/*
 * Robolectric tests of line search and line detail. They type into SearchLineActivity, pick a
 * result and check what LineDetailActivity shows for each line, direction, station and error case,
 * and they also cover search history per city. setUp starts the server and points the app at city
 * 131 (北京市) with the online source. Helpers read activity fields directly, and waitFor turns
 * StartupTest.await's timeout into a failed assertion.
 */
package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.fragment.LineSearchFragment;
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.model.PoiModel;
import com.baidu.stub.server.StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Line search and line detail against the stand-in server (city 131, online). */
@RunWith(RobolectricTestRunner.class)
public class LineSearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        city("131", "北京市");
        App.getDataManager().setLastDataSource("online");
    }

    private static void city(String id, String name) {
        App.getDataManager().setLastCityId(id);
        App.getDataManager().setLastCityName(name);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        assertNotNull("timed out", StartupTest.await(done));
    }

    /**
     * The footer's one text view says whether there is history or whether no line matched, so
     * tests read it to learn the list's state.
     */
    private static String footer(SearchLineActivity a) {
        return ((TextView) a.mFooterView.findViewById(R.id.clear_serarch_history_textview)).getText().toString();
    }

    private static String names(LineDetailActivity a) {
        StringBuilder sb = new StringBuilder();
        // Stations are raw objects cast to PoiModel; joining them with spaces and trimming gives,
        // for six stations, "积水潭 新街口 西四 西单 宣武门 菜市口".
        for (Object s : a.stations) {
            sb.append(((PoiModel) s).name).append(' ');
        }
        return sb.toString().trim();
    }

    /** Types "22", picks the one group (both directions) and returns the intent it starts. */
    private static Intent pick22(final SearchLineActivity a) throws Exception {
        a.mQueryInput.setText("22");
        // Waits until the state field reads 2 and exactly one row is listed for "22".
        waitFor(() -> a.mShowState == 2 && a.mAdapter.getCount() == 1);
        // The row view is built from the adapter with the real ListView as its parent and then
        // clicked like a tap.
        View row = a.mAdapter.getView(0, null, (ListView) a.findViewById(R.id.listview));
        assertEquals("22路", ((TextView) row.findViewById(R.id.line_name_textview)).getText().toString());
        row.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static LineDetailActivity detail(Intent intent) throws Exception {
        final LineDetailActivity d = Robolectric.buildActivity(LineDetailActivity.class, intent).setup().get();
        waitFor(() -> d.stations != null && !d.stations.isEmpty());
        return d;
    }

    @Test
    public void lineTabOpensTheSearchAndTheSubwayMapOnlyWhereThereIsOne() throws Exception {
        // A bare FragmentActivity hosts the tab, so only LineSearchFragment's own views and clicks
        // are under test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LineSearchFragment tab = new LineSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Tapping the query box opens SearchLineActivity instead of accepting input in place.
        tab.getView().findViewById(R.id.query_line_edit).performClick();
        assertEquals(SearchLineActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        View subway = tab.getView().findViewById(R.id.subway);
        assertEquals(View.VISIBLE, subway.getVisibility());
        subway.performClick();
        assertEquals(SubwayWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // City 75 (成都市) has no subway map, and updateSubwayButton has to be called by hand after
        // the switch.
        city("75", "成都市");
        tab.updateSubwayButton();
        assertEquals(View.INVISIBLE, subway.getVisibility());
        // The hidden button still takes clicks: it shows no_subway_info and starts nothing.
        subway.performClick();
        assertEquals(host.getString(R.string.no_subway_info), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void typingAndPickingOpensTheLineWithItsStationsTimesAndPrice() throws Exception {
        Intent intent = pick22(Robolectric.buildActivity(SearchLineActivity.class).setup().get());
        assertEquals(LineDetailActivity.class.getName(), intent.getComponent().getClassName());
        // 201 is the line as picked and 202 its back line; both ids go into the intent along with
        // the line name.
        assertEquals("201", intent.getStringExtra("line_id"));
        assertEquals("202", intent.getStringExtra("back_line_id"));
        assertEquals("22路", intent.getStringExtra("line_name"));

        LineDetailActivity d = detail(intent);
        assertEquals("积水潭 新街口 西四 西单 宣武门 菜市口", names(d));
        assertEquals("22路", d.titleText.getText().toString());
        assertEquals("积水潭", d.startStationView.getText().toString());
        assertEquals("菜市口", d.endStationView.getText().toString());
        assertEquals("首班：05:30", d.startTimeView.getText().toString());
        assertEquals("末班：22:30", d.endTimeView.getText().toString());
        assertEquals("票价：1.0元", d.priceView.getText().toString());
        // getView with a null parent is enough to check how the first station's row is bound.
        TextView first = (TextView) d.stationAdapter.getView(0, null, null).findViewById(R.id.station);
        assertEquals("积水潭", first.getText().toString());
    }

    @Test
    public void backLineShowsTheOtherDirectionAndBackAgain() throws Exception {
        Intent intent = new Intent().putExtra("line_id", "101").putExtra("back_line_id", "102")
                .putExtra("line_name", "1路");
        final LineDetailActivity d = detail(intent);
        assertEquals("建国门 东单 天安门 西单 复兴门", names(d));
        // titleRightButton2 switches between line_id and back_line_id; each press reloads the
        // stations, so the test waits for the start station to change.
        d.titleRightButton2.performClick();
        waitFor(() -> "复兴门".equals(d.startStationView.getText().toString()));
        assertEquals("复兴门 西单 天安门 东单 建国门", names(d));
        d.titleRightButton2.performClick();
        waitFor(() -> "建国门".equals(d.startStationView.getText().toString()));
    }

    @Test
    public void aLineWithoutReturnKeepsItsDirectionAndSaysSo() throws Exception {
        final LineDetailActivity d = detail(new Intent().putExtra("line_id", "101").putExtra("line_name", "1路"));
        // Without back_line_id, the button only shows the no_back toast and the direction does not
        // change.
        d.titleRightButton2.performClick();
        assertEquals(d.getString(R.string.no_back), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStationMarksTheSubwaysItMeetsButNotTheLineItself() throws Exception {
        LineDetailActivity d = detail(new Intent().putExtra("line_id", "201").putExtra("line_name", "22路"));
        ((PoiModel) d.stations.get(5)).remark = "地铁4号线";
        // The remark set on station 5, 菜市口 and the last one, names a single subway.
        View last = d.stationAdapter.getView(5, null, null);
        TextView marks = (TextView) last.findViewById(R.id.trans_subway);
        assertEquals(View.VISIBLE, marks.getVisibility());
        // That one subway becomes exactly one ImageSpan in the marks text.
        assertEquals(1, ((Spanned) marks.getText()).getSpans(0, marks.getText().length(), ImageSpan.class).length);
        // Station 4, left as it was loaded, shows no marks.
        assertEquals(View.GONE, d.stationAdapter.getView(4, null, null).findViewById(R.id.trans_subway).getVisibility());

        // Once the shown line is that same subway its mark is hidden; getView reads lineName on
        // every call.
        d.lineName = "地铁4号线";
        assertEquals(View.GONE, d.stationAdapter.getView(5, null, null).findViewById(R.id.trans_subway).getVisibility());
    }

    @Test
    public void aLineTheServerDoesNotKnowShowsTheErrorAndCloses() throws Exception {
        final LineDetailActivity d = Robolectric.buildActivity(LineDetailActivity.class,
                new Intent().putExtra("line_id", "999").putExtra("line_name", "999路")).setup().get();
        waitFor(() -> d.isFinishing());
        assertEquals(d.getString(R.string.line_date_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationRowOpensStationDetailAndReportErrorCarriesTheLine() throws Exception {
        LineDetailActivity d = detail(new Intent().putExtra("line_id", "101").putExtra("line_name", "1路"));
        d.stationAdapter.getView(2, null, null).performClick();
        Intent station = shadowOf(d).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("1003", station.getStringExtra("station_id"));
        assertEquals("天安门", station.getStringExtra("station_name"));

        // titleRightButton1 opens the error report, which carries the line name with the errorLine
        // type.
        d.titleRightButton1.performClick();
        Intent report = shadowOf(d).getNextStartedActivity();
        assertEquals(ReportErrorActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("errorLine", report.getStringExtra("errorType"));
        assertEquals("1路", report.getStringExtra("dataLineName"));
    }

    @Test
    public void anUnknownNameShowsNoResult() throws Exception {
        final SearchLineActivity a = Robolectric.buildActivity(SearchLineActivity.class).setup().get();
        // For an unknown name the list stays empty and the footer switches to no_line_sugs.
        a.mQueryInput.setText("999");
        waitFor(() -> a.getString(R.string.no_line_sugs).equals(footer(a)));
        assertEquals(0, a.mAdapter.getCount());
    }

    @Test
    public void historyListsThePickedLineOfThisCityAndClearEmptiesIt() throws Exception {
        // Picking 22 in city 131 stores it in that city's history only.
        pick22(Robolectric.buildActivity(SearchLineActivity.class).setup().get());

        city("257", "广州市");
        // 广州市 (257) has its own history, which is empty.
        assertEquals(0, Robolectric.buildActivity(SearchLineActivity.class).setup().get().mAdapter.getCount());

        city("131", "北京市");
        SearchLineActivity a = Robolectric.buildActivity(SearchLineActivity.class).setup().get();
        assertEquals(1, a.mAdapter.getCount());
        // Each history item is a list of PoiItemModel whose first entry is the 22路 line.
        assertEquals("22路", ((PoiItemModel) ((List) a.mAdapter.getItem(0)).get(0)).name);
        assertEquals(a.getString(R.string.clear_serach_history), footer(a));
        // before a data source is chosen, the history of both modes is listed
        App.getDataManager().setLastDataSource("");
        assertEquals(1, Robolectric.buildActivity(SearchLineActivity.class).setup().get().mAdapter.getCount());
        App.getDataManager().setLastDataSource("online");

        // Clicking the footer clears this city's history and switches the footer to
        // no_serach_history.
        a.mFooterView.performClick();
        assertEquals(0, a.mAdapter.getCount());
        assertEquals(a.getString(R.string.no_serach_history), footer(a));
    }
}
