/*
 * Restarts the station search on each edit of queryInput. Blank text cancels the running search
 * and reloads history. Non-blank text, when OfflineMode.checkDataSource passes, cancels the old
 * search and starts one for the full field text.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

final class SearchStationTextWatcher implements TextWatcher {
    final SearchStationActivity activity;
    private Activity hostActivity;

    SearchStationTextWatcher(SearchStationActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (AppUtils.isBlank(activity.queryInput.getText().toString())) {
            activity.stationSearcher.cancel();
            activity.loadHistory();
        } else {
            if (OfflineMode.checkDataSource(this.hostActivity, OfflineMode.pendingMode)) {
                activity.stationSearcher.cancel();
                // searchText changes only when a search starts, so SearchStationHandler labels
                // results with the query that produced them; the blank branch leaves it unchanged.
                activity.searchText = activity.queryInput.getText().toString();
                activity.stationSearcher.search(activity.searchText);
            }
        }
    }
}
