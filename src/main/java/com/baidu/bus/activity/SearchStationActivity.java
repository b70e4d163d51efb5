/*
 * Lets the user search bus stations and shows their search history, which StationHistoryRecord
 * static methods read and delete for the current online or offline mode. The custom list view
 * holds the history, footer clicks and scroll handling, and typing reaches the activity through a
 * text watcher. The keyboard is forced open on creation and hidden on pause.
 */
package com.baidu.bus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.bus.R;
import com.baidu.bus.db.bean.StationHistoryRecord;
import com.baidu.bus.network.NetworkChangedReceiver;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.StationSuggester;
import com.baidu.bus.util.Logger;
import com.baidu.bus.view.StationHistoryAndSugListView;

import java.util.List;

/**
 * 站点检索页
 */
public class SearchStationActivity extends AnimActiviy {

    /**
     * These fields are package-visible, so other classes in the package can read and change them.
     */
    EditText queryInput;
    StationHistoryAndSugListView historyList;
    String searchText;
    StationSuggester stationSearcher;
    private NetworkChangedReceiver networkReceiver;

    @SuppressLint("HandlerLeak")
    private Handler handler = new SearchStationHandler(this);

    private TextWatcher textWatcher = new SearchStationTextWatcher(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_history_sug_layout);

        // The suggester is created before the text listener is attached.
        stationSearcher = new StationSuggester(handler);
        queryInput = (EditText) findViewById(R.id.query_input);
        queryInput.addTextChangedListener(textWatcher);

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        historyList = (StationHistoryAndSugListView) findViewById(R.id.poi_histroy_listview);
        historyList.setFooterClickListener(new SearchStationClickListener(this));
        historyList.setOnScrollListener(new SearchStationScrollListener(this));
        historyList.setVisibility(View.VISIBLE);

        // Focus goes to the input before history loads, so the keyboard types into the query box.
        queryInput.requestFocus();
        loadHistory();
        networkReceiver = new NetworkChangedReceiver(this);
        networkReceiver.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that onCreate forced open so it does not stay up after the screen is
        // left.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        if (networkReceiver != null) {
            networkReceiver.unregister();
        }
        super.onDestroy();
    }

    /**
     * 隐藏软键盘
     */
    final void hideKeyboard() {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
    }

    /**
     * 从数据库中加载历史记录
     */
    final void loadHistory() {
        List mStationHistory;
        // Anything other than online loads the offline history; the shown query does not filter by
        // city.
        if (OfflineMode.isOnline()) {
            mStationHistory = StationHistoryRecord.queryHistory(true);
        } else {
            mStationHistory = StationHistoryRecord.queryHistory(false);
        }
        historyList.setHistoryContentList(mStationHistory);
    }

    /**
     * 清空当前模式下的历史记录并清空列表
     */
    static void clearHistory(SearchStationActivity activity) {
        if (OfflineMode.isOnline()) {
            StationHistoryRecord.deleteHistory(true);
        } else {
            StationHistoryRecord.deleteHistory(false);
        }
        // The list is emptied directly with null instead of querying the database again.
        activity.historyList.setHistoryContentList(null);
    }

    /**
     * 重置输入内容
     */
    public final void resetQueryText() {

        // Setting the same text fires the text watcher again, which reruns the handling of the
        // current query.
        if (null != queryInput) {
            String text = queryInput.getText().toString();
            queryInput.setText(text);
        }
    }

}
