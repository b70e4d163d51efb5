/*
 * Keeps the owning SearchStationActivity so a click can reach its static clearHistory; it has no
 * state of its own.
 */
package com.baidu.bus.activity;

import android.view.View;

/**
 * Any click, whatever the view, goes to SearchStationActivity.clearHistory.
 */
final class SearchStationClickListener implements View.OnClickListener {
    final SearchStationActivity activity;

    SearchStationClickListener(SearchStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchStationActivity.clearHistory(activity);
    }
}
