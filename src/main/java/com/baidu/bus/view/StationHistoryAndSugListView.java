/*
 * A ListView that shows station history or station suggestions through its own adapter, with one
 * footer row whose text and click behaviour depend on the mode. Callers pass data with
 * setHistoryContentList or setSugContentList; each hands the list to the adapter and then shows,
 * retexts or shrinks the footer. Adapter rows call back into gotoStationDetail to open a station.
 */
package com.baidu.bus.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.SearchStationActivity;
import com.baidu.bus.activity.StationDetailActivity;
import com.baidu.bus.route.Station;
import com.baidu.bus.network2.OfflineMode;

import java.util.List;

public class StationHistoryAndSugListView extends ListView {
    public static final String LOGTAG = "StationHistoryAndSugListView";

    private View mHistoryFootView;
    private StationHistoryAndSugAdapter mAdapter;
    private Context mContext;
    private View.OnClickListener mFooterOnClickListener;

    public StationHistoryAndSugListView(Context context) {
        super(context, null);
        init(context);
    }

    public StationHistoryAndSugListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StationHistoryAndSugListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Opens the station detail screen only when hosted by SearchStationActivity and
     * OfflineMode.checkDataSource accepts the pending mode; otherwise nothing happens.
     */
    final void gotoStationDetail(Station station) {
        if (mContext instanceof SearchStationActivity) {
            if (!OfflineMode.checkDataSource((SearchStationActivity) mContext, OfflineMode.pendingMode)) {
                return;
            }
            Intent it = new Intent();
            it.setClass(mContext, StationDetailActivity.class);
            it.putExtra("station", station);
            mContext.startActivity(it);
        }
    }

    private void hideFooter() {
        if(mHistoryFootView != null) {
            // The footer stays in the list but is shrunk to 1 pixel high instead of being removed,
            // so showFooter can bring it back.
            android.widget.AbsListView.LayoutParams param = new  android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,1);   
            mHistoryFootView.setLayoutParams(param);
        }
    }

    private void init(Context context) {
        mContext = context;
        // The footer is added before the adapter is set, since ListView on older Android releases
        // accepts footers only before setAdapter.
        initHistoryListViewFooter();
        mAdapter = new StationHistoryAndSugAdapter(this, context);
        this.setAdapter(mAdapter);
    }

    private void initHistoryListViewFooter() {
        if (mHistoryFootView == null) {
            mHistoryFootView = LayoutInflater.from(mContext).inflate(R.layout.history_sug_footer, null);
            addFooterView(mHistoryFootView);
        }
    }

    private void showFooter(int textId, boolean haveClick) {
        if(mHistoryFootView != null) {
            android.widget.AbsListView.LayoutParams param = new  android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);   
            mHistoryFootView.setLayoutParams(param);
            // Clickable only when asked, using the listener saved by setFooterClickListener.
            mHistoryFootView.setOnClickListener(haveClick ? mFooterOnClickListener : null);
            TextView tv = (TextView) mHistoryFootView.findViewById(R.id.clear_serarch_history_textview);
            tv.setText(textId);
        }
    }

    private void showFooterHistory() {
        // Counted after the adapter has the new list, so the text matches it: clear-history when
        // there are records, no-history otherwise.
        int textId = mAdapter.getCount() > 0 ? R.string.clear_serach_history : R.string.no_serach_history;
        showFooter(textId, true);
    }

    private void showFooterNoStationSug() {
        showFooter(R.string.no_station_sugs, false);
    }

    public void setFooterClickListener(View.OnClickListener clickListener) {
        if (mHistoryFootView != null) {
            // Stored so showFooter can reattach it after a no-suggestion footer has cleared it.
            mFooterOnClickListener = clickListener;
            mHistoryFootView.setOnClickListener(clickListener);
        }
    }

    public void setHistoryContentList(List list) {
        mAdapter.setHistoryContentList(list);
        showFooterHistory();
    }

    public void setSugContentList(List list, String sugKey) {
        mAdapter.setSugContentList(list, sugKey);

        // A null list means no suggestions and shows a message that cannot be clicked; any other
        // list, even an empty one, hides the footer.
        if (list != null) {
            hideFooter();
        } else {
            showFooterNoStationSug();
        }
    }
}
