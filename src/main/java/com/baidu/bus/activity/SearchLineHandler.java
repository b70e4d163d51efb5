/*
 * Applies line-search results, posted as messages, to SearchLineActivity's two result lists and
 * its adapter. Case 11 takes a SearchResultModel, case 12 takes a plain list, and case 13 carries
 * no data. An empty result in case 11 or 12, and every case 13 message, clears both lists,
 * refreshes the adapter, shows the no-suggestion state and prompts the user to go online.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.model.SearchResultModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

import java.util.List;

final class SearchLineHandler extends Handler {
    final SearchLineActivity activity;

    SearchLineHandler(final SearchLineActivity searchLineActivity) {
        this.activity = searchLineActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 11:
            // A null object, or one that is not a SearchResultModel, is ignored.
            if (msg.obj != null && msg.obj instanceof SearchResultModel) {
                SearchResultModel searchResultModel = (SearchResultModel) msg.obj;
                if (searchResultModel.items == null
                        || searchResultModel.items.isEmpty()) {
                    activity.lineResults.clear();
                    activity.mLineSugHistory.clear();
                    activity.mAdapter.notifyDataSetChanged();
                    SearchLineActivity.showNoSuggestion(activity);
                    OfflineMode.promptGoOnline(activity);
                    return;
                }
                // clear() empties the old list object before the field is pointed at the model's
                // items, so any other holder of the old list also sees it empty.
                activity.lineResults.clear();
                activity.lineResults = searchResultModel.items;
                activity.mLineSugHistory.clear();
                // Runs after lineResults is replaced and mLineSugHistory is cleared.
                SearchLineActivity.groupLineResults(activity);
                // The adapter is refreshed here only while the query text is not blank.
                if (!AppUtils.isBlank(activity.mQueryInput.getText().toString())
                        ) {
                    activity.mAdapter.notifyDataSetChanged();
                }
            }
            break;
        case 12:
            // A null object is ignored.
            if (msg.obj != null) {
                List lines = (List) msg.obj;
                if (lines == null || lines.isEmpty()) {
                    activity.lineResults.clear();
                    activity.mLineSugHistory.clear();
                    activity.mAdapter.notifyDataSetChanged();
                    SearchLineActivity.showNoSuggestion(activity);
                    OfflineMode.promptGoOnline(activity);
                    return;
                }
                activity.mLineSugHistory.clear();
                // The message's list replaces mLineSugHistory directly; lineResults is left as it
                // was.
                activity.mLineSugHistory = lines;
                // The field is now the message's own list, so a later clear() on mLineSugHistory
                // empties that list object too.
                activity.mAdapter.notifyDataSetChanged();
            }
            break;
        case 13:
            activity.lineResults.clear();
            activity.mLineSugHistory.clear();
            activity.mAdapter.notifyDataSetChanged();
            SearchLineActivity.showNoSuggestion(activity);
            OfflineMode.promptGoOnline(activity);
            break;
        default:
            break;
        }
    }
}
