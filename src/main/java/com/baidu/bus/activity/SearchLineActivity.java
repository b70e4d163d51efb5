/*
 * Lets the user search bus lines and reopen past ones from a history stored in an ORMLite table of
 * LineHistoryRecord rows, filtered by the last city and by online or offline mode. Both history
 * rows and grouped search results end up in mLineSugHistory as lists of PoiItemModel, where the
 * first item is the line and any second item is its reverse direction. A LineSearcher is built
 * with the activity's handler, and typing reaches the activity through a text watcher. The list
 * footer serves as both a status hint and a clear-history button, with its text and clickability
 * set by updateFooter. Static helpers take the activity explicitly and work on its package-visible
 * fields.
 */
package com.baidu.bus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.db.bean.LineHistoryRecord;
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.network.NetworkChangedReceiver;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.LineSearcher;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 线路检索页面
 */
public class SearchLineActivity extends AnimActiviy implements View.OnClickListener {

    /**
     * 历史记录条数
     */
    private static final int HISTORY_COUNT = 10;
    /**
     * Same value as the platform's MATCH_PARENT; updateFooter uses it for both dimensions and
     * collapseFooter for the width only.
     */
    private static final int MATCH_PARENT = -1;

    private ListView listView;

    EditText mQueryInput;

    View mFooterView;

    SearchLineAdapter mAdapter;

    String mQueryText;

    LineSearcher mLineSearcher;

    /**
     * Search results as PoiItemModel items; groupLineResults trims their names in place before
     * grouping them.
     */
    List lineResults = new ArrayList();

    /**
     * Raw LineHistoryRecord rows from the latest query; loadHistory and saveHistory both clear and
     * replace it.
     */
    private List mLineHistory;

    /**
     * Shared by history loading and result grouping, and each clears it before refilling, so only
     * one source is held at a time; each entry is a list whose first item openLineDetail treats as
     * the line and whose second item it treats as the reverse.
     */
    List mLineSugHistory = new ArrayList();

    /**
     * LinkedHashMap keeps names in the order they were first seen, so the groups keep the order in
     * which results arrived.
     */
    HashMap mLineSugMap = new LinkedHashMap();

    private NetworkChangedReceiver networkReceiver;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new SearchLineHandler(this);

    /**
     * 底部点击
     */
    View.OnClickListener mFooterClickListener = new SearchLineClickListener(this);

    int mShowState = LINE_LIST;

    private static final int LINE_LIST = 1;

    /**
     * 文本监听
     */
    private TextWatcher textWatcher = new SearchLineTextWatcher(this, this);

    /**
     * initView runs before mLineSearcher exists, so nothing reached from initView can use the
     * searcher yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_line_layout);

        initView();
        mLineSearcher = new LineSearcher(mHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Called unconditionally, so this relies on onCreate having created the searcher.
        mLineSearcher.cancel();
        if (networkReceiver != null) {
            networkReceiver.unregister();
        }
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        mQueryInput = (EditText) findViewById(R.id.query_input);
        mQueryInput.addTextChangedListener(textWatcher);

        // Registered here and released in onDestroy.
        networkReceiver = new NetworkChangedReceiver(this);
        networkReceiver.register();

        listView = (ListView) findViewById(R.id.listview);
        // The guard keeps a second footer from being added; the footer is added before setAdapter,
        // which older Android versions require for footer views.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(
                    R.layout.history_sug_footer, null);
            listView.addFooterView(mFooterView);
            mFooterView.setOnClickListener(mFooterClickListener);
        }

        mAdapter = new SearchLineAdapter(this, this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new SearchLineScrollListener(this));
        // History must load before refreshFooter, because the footer hint depends on
        // mAdapter.getCount().
        loadHistory();
        refreshFooter();
    }

    /**
     * 更新底部布局
     *
     * @param strId   提示文字的资源id
     * @param enabled 底部是否可点击
     */
    final void updateFooter(int strId, boolean enabled) {
        if (mFooterView != null) {
            // Full height undoes the one-pixel height that collapseFooter sets.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            mFooterView.setLayoutParams(params);
            // When disabled, the listener is removed, so tapping the footer does nothing.
            mFooterView.setOnClickListener(enabled ? mFooterClickListener
                    : null);
            ((TextView) mFooterView
                    .findViewById(R.id.clear_serarch_history_textview))
                    .setText(strId);
        }
    }

    /**
     * 清空历史记录
     */
    static boolean clearHistory(boolean isOnline) {

        // Uses the application context because this method is static and has no activity.
        Context context = App.getContext();
        GlobalDbHelper dbAdapter = GlobalDbHelper.getInstance(context);
        try {
            Dao<LineHistoryRecord, String> lineDao = dbAdapter
                    .getLineHistoryDao();
            DeleteBuilder<LineHistoryRecord, String> builder = lineDao
                    .deleteBuilder();
            // Filters only on isOnline, so rows for that mode are deleted in every city; on
            // SQLException the method returns false before closing the helper.
            builder.where().eq("isOnline", isOnline);
            builder.delete();
        } catch (SQLException e) {
            Log.i("SearchLineActivity", Log.getStackTraceString(e));
            return false;
        }

        dbAdapter.close();

        return true;

    }

    /**
     * 从数据库中加载历史记录
     */
    final void loadHistory() {

        // Builds a query for cityId equal to the last city, then narrows it by mode.
        GlobalDbHelper dbAdapter = GlobalDbHelper.getInstance(this);
        try {
            Dao<LineHistoryRecord, String> lineDao = dbAdapter
                    .getLineHistoryDao();
            QueryBuilder<LineHistoryRecord, String> builder = lineDao
                    .queryBuilder();
            Where<LineHistoryRecord, String> where = builder.where();
            where.eq("cityId", App.getDataManager().getLastCityId());

            //按当前的在线或离线模式加载历史记录
            if (OfflineMode.isOnline()) {
                where.and().eq("isOnline", true);
            } else if (OfflineMode.isOffline()) {
                where.and().eq("isOnline", false);
            }
            
            // Clears the previous list object before the reference is replaced by the new query
            // result.
            if (null != mLineHistory) {
                mLineHistory.clear();
            }
            mLineHistory = lineDao.query(builder.prepare());

            if (null != mLineHistory) {
                mLineSugHistory.clear();
                // Walks the rows from last to first, so entries appear in the reverse of query
                // order.
                for (int i = mLineHistory.size() - 1; i >= 0; i--) {

                    // Rows that are null or have a blank name or id are skipped and never shown.
                    if (mLineHistory.get(i) == null
                            || AppUtils.isBlank(((LineHistoryRecord) mLineHistory
                            .get(i)).lineName)
                            || AppUtils.isBlank(((LineHistoryRecord) mLineHistory
                            .get(i)).lineId)) {
                        continue;
                    }

                    List lineLists = new ArrayList();
                    PoiItemModel lineInfo = new PoiItemModel();
                    lineInfo.name = ((LineHistoryRecord) mLineHistory.get(i)).lineName;
                    lineInfo.uid = ((LineHistoryRecord) mLineHistory.get(i)).lineId;
                    lineLists.add(lineInfo);
                    // A non-blank backId adds a second item with the same name; a row {lineName
                    // "A", lineId "x", backId "y"} becomes [A/x, A/y].
                    if (!AppUtils.isBlank(((LineHistoryRecord) mLineHistory
                            .get(i)).backId)) {
                        PoiItemModel backInfo = new PoiItemModel();
                        backInfo.name = ((LineHistoryRecord) mLineHistory
                                .get(i)).lineName;
                        backInfo.uid = ((LineHistoryRecord) mLineHistory
                                .get(i)).backId;
                        lineLists.add(backInfo);
                    }
                    mLineSugHistory.add(lineLists);

                }

                // The adapter is only notified when the query returned a list.
                mAdapter.notifyDataSetChanged();
            }
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }

        // Reached after success or after a logged SQLException, so the helper is closed in both
        // cases.
        dbAdapter.close();
    }

    /**
     * 根据历史记录数量刷新底部提示
     */
    final void refreshFooter() {
        // With an adapter count of 0 the footer reads as no history; with any rows it offers to
        // clear history, and in both cases it stays clickable.
        int hintId = R.string.no_serach_history;
        if (mAdapter.getCount() > 0) {
            hintId = R.string.clear_serach_history;
        }
        updateFooter(hintId, true);
    }

    /**
     * 去掉线路名中括号后的部分，并按线路名将检索结果分组
     */
    static void groupLineResults(SearchLineActivity activity) {
        // Any exception, such as a null name, is logged, and the maps may be left partly filled.
        try {
            activity.mLineSugMap.clear();
            for (PoiItemModel lineInfo : (List<PoiItemModel>) activity.lineResults) {
                String name = lineInfo.name;
                // Only a "(" after the first character trims the name: "5路(A-B)" becomes "5路",
                // while a name starting with "(" is kept whole.
                int index = name.indexOf("(");
                if (index > 0) {
                    lineInfo.name = name.substring(0, index);
                }
            }
            // Results with the same trimmed name share one list; "5路(A-B)", "5路(B-A)" and "6路"
            // give {5路: [two items], 6路: [one item]}.
            for (PoiItemModel lineInfo : (List<PoiItemModel>) activity.lineResults) {
                List lineLists = new ArrayList();
                if (activity.mLineSugMap.containsKey(lineInfo.name)) {
                    List sameNameLines = (List) activity.mLineSugMap.get(lineInfo.name);
                    sameNameLines.add(lineInfo);
                    activity.mLineSugMap.put(lineInfo.name, sameNameLines);
                    continue;
                }
                lineLists.add(lineInfo);
                activity.mLineSugMap.put(lineInfo.name, lineLists);
            }
            // Replaces any loaded history with the groups; the adapter is not notified here.
            activity.mLineSugHistory.clear();
            for (String name : (Set<String>) activity.mLineSugMap.keySet()) {
                activity.mLineSugHistory.add((List) activity.mLineSugMap.get(name));
            }
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
    }

    /**
     * 打开线路详情页，第二条为反向线路
     */
    static void openLineDetail(SearchLineActivity activity, List lineLists) {
        // OfflineMode.checkDataSource decides whether detail data is available before the detail
        // screen opens.
        if (OfflineMode.checkDataSource(activity, OfflineMode.LINE_DETAIL)) {
            Intent intent = new Intent();
            intent.setClass(activity, LineDetailActivity.class);
            intent.putExtra("line_id", ((PoiItemModel) lineLists.get(0)).uid);
            // Only the first two items are read, so a result group with more lines passes just the
            // first two.
            if (lineLists.size() > 1) {
                intent.putExtra("back_line_id", ((PoiItemModel) lineLists.get(1)).uid);
            }
            intent.putExtra("line_name", ((PoiItemModel) lineLists.get(0)).name);
            activity.startActivity(intent);
        }
    }

    /**
     * 显示无检索建议的提示
     */
    static void showNoSuggestion(SearchLineActivity activity) {
        // The footer is disabled, so the hint cannot trigger a history clear.
        activity.updateFooter(R.string.no_line_sugs, false);
    }

    /**
     * 清空当前模式下的历史记录并刷新界面
     */
    static void clearHistoryAndRefresh(SearchLineActivity activity) {
        // Any state other than online clears the offline rows.
        if (OfflineMode.isOnline()) {
            clearHistory(true);
        } else {
            clearHistory(false);
        }
        // Reloads and then refreshes the footer, so it falls back to the no-history hint once the
        // rows are gone.
        activity.loadHistory();
        activity.refreshFooter();
    }

    /**
     * 收起底部布局
     */
    static void collapseFooter(SearchLineActivity activity) {
        if (activity.mFooterView != null) {
            // A height of one pixel hides the footer visually while it stays attached to the list.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(MATCH_PARENT, 1);
            activity.mFooterView.setLayoutParams(params);
        }
    }

    /**
     * 隐藏软键盘
     */
    static void hideKeyboard(SearchLineActivity activity) {
        // Failures, such as the input not being attached to a window yet, are logged instead of
        // thrown.
        try {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.mQueryInput.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
    }

    /**
     * 重置输入内容
     */
    public final void resetQueryText() {
        // Setting the same text fires the text watcher again, which reruns the handling of the
        // current query.
        if (null != mQueryInput) {
            String text = mQueryInput.getText().toString();
            mQueryInput.setText(text);
        }
    }

    /**
     * 将线路记录保存到历史记录中。
     *
     * @param lineName 名称
     * @param lineId   id
     * @param backId   反向id
     * @param cityId   cityid
     * @param isOnline 是否为在线数据
     */
    public final void saveHistory(String lineName, String lineId, String backId, String cityId, boolean isOnline) {

        // Deduplicates, trims the table to its size limit, then inserts, all with one helper that
        // is closed at the end.
        GlobalDbHelper dbAdapter = GlobalDbHelper.getInstance(this);
        try {

            Dao<LineHistoryRecord, String> lineDao = dbAdapter
                    .getLineHistoryDao();
            // 删除记录重复的记录
            QueryBuilder<LineHistoryRecord, String> builder = lineDao
                    .queryBuilder();
            // Duplicates match on lineName alone, regardless of city, mode or id, and only the
            // first match is removed.
            builder.where().eq("lineName", lineName);
            LineHistoryRecord duplicate = lineDao.queryForFirst(builder.prepare());

            if (null != duplicate) {
                lineDao.delete(duplicate);
            }

            if (null != mLineHistory) {
                mLineHistory.clear();
            }

            // Reads every row in every city and mode; with 10 or more rows the first row returned
            // is deleted, so 10 rows become 9 and the insert brings the count back to 10.
            mLineHistory = lineDao.queryForAll();
            // 只保留最新的HISTORY_COUNT条记录
            if (null != mLineHistory && mLineHistory.size() >= HISTORY_COUNT) {
                lineDao.delete((LineHistoryRecord) mLineHistory.get(0));
            }

            LineHistoryRecord record = new LineHistoryRecord();

            record.cityId = cityId;
            record.isOnline = isOnline;
            record.lineName = lineName;
            record.lineId = lineId;
            record.backId = backId;
            lineDao.create(record);
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }

        dbAdapter.close();

    }

    /**
     * The body is empty, so any view that uses the activity as its click listener gets no action.
     */
    @Override
    public void onClick(View v) {

    }

}
