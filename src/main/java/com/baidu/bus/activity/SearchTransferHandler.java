/*
 * Updates SearchTransferActivity from results posted to this Handler, and each data code from 1 to
 * 6 first calls clearSuggestions. Codes 1 and 2 fill the suggestion list from a
 * SuggestionResultModel or a station list. Codes 4 and 5 take candidate places for lastKeyword and
 * either accept the one whose name equals it and start the transfer, or open selectDialog for
 * SearchTransferItemClickListener to handle. Codes 3 and 6 are failures, and code 23 is a failed
 * locate. Every empty or failed data result ends in showNoResult, then promptGoOnline.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.model.NearbyStopModel;
import com.baidu.bus.model.SuggestionResultModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.route.PoiInfo;

import java.util.List;

final class SearchTransferHandler extends Handler {
    final SearchTransferActivity activity;

    SearchTransferHandler(SearchTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.clearSuggestions();
                // A wrong type, null or empty result takes the same path as a failure:
                // showNoResult, then the prompt to go online.
                if (!(msg.obj instanceof SuggestionResultModel)) {
                    SearchTransferActivity.showNoResult(this.activity);
                    OfflineMode.promptGoOnline(this.activity);
                    return;
                }
                // The converted list replaces suggestions; showSuggestionList runs before
                // sugAdapter is notified that the data changed.
                this.activity.suggestions = SearchTransferActivity.toPoiList((SuggestionResultModel) msg.obj);
                // A null or empty conversion result counts as no result.
                if (this.activity.suggestions != null && !this.activity.suggestions.isEmpty()) {
                    SearchTransferActivity.showSuggestionList(this.activity);
                    this.activity.sugAdapter.notifyDataSetChanged();
                    return;
                }
                SearchTransferActivity.showNoResult(this.activity);
                OfflineMode.promptGoOnline(this.activity);
                return;
            case 2:
                this.activity.clearSuggestions();
                // Code 2 checks only for null before treating obj as a station list.
                if (msg.obj == null) {
                    SearchTransferActivity.showNoResult(this.activity);
                    OfflineMode.promptGoOnline(this.activity);
                    return;
                }
                this.activity.suggestions = SearchTransferActivity.stationsToPoiList((List) msg.obj);
                if (this.activity.suggestions != null && !this.activity.suggestions.isEmpty()) {
                    SearchTransferActivity.showSuggestionList(this.activity);
                    this.activity.sugAdapter.notifyDataSetChanged();
                    return;
                }
                SearchTransferActivity.showNoResult(this.activity);
                OfflineMode.promptGoOnline(this.activity);
                return;
            case 3:
                // Code 3 is a plain failure and ignores msg.obj.
                this.activity.clearSuggestions();
                SearchTransferActivity.showNoResult(this.activity);
                OfflineMode.promptGoOnline(this.activity);
                return;
            case 4:
                this.activity.clearSuggestions();
                if (!(msg.obj instanceof NearbyStopModel)) {
                    SearchTransferActivity.showNoResult(this.activity);
                    OfflineMode.promptGoOnline(this.activity);
                    return;
                }
                NearbyStopModel nearbyStopModel = (NearbyStopModel) msg.obj;
                // A null or empty items list takes the no-result path before candidates is
                // touched.
                if (nearbyStopModel.items == null || nearbyStopModel.items.size() <= 0) {
                    SearchTransferActivity.showNoResult(this.activity);
                    OfflineMode.promptGoOnline(this.activity);
                    return;
                }
                // The previous candidates list is emptied before the field points at the newly
                // built one.
                if (this.activity.candidates != null) {
                    this.activity.candidates.clear();
                }
                this.activity.candidates = SearchTransferActivity.searchItemsToPoiList(nearbyStopModel.items);
                int listSize = this.activity.candidates.size();
                boolean matched = false;
                // The first candidate whose name exactly equals lastKeyword wins. For lastKeyword
                // "West Gate" and names "West Gate North" then "West Gate", index 1 is chosen and
                // the loop stops.
                for (int i = 0; i < listSize; i++) {
                    PoiInfo info = (PoiInfo) this.activity.candidates.get(i);
                    if (info.name.equals(this.activity.lastKeyword)) {
                        SearchTransferActivity.saveHistory(info);
                        SearchTransferActivity.logPoiSelected(this.activity, info);

                        // currentEditText picks which end the match fills. The start field sets
                        // startPoi and clears the start point; any other field sets endPoi and
                        // clears the end point.
                        if (this.activity.currentEditText.equals(this.activity.startEditText)) {
                            this.activity.startPoi = info;
                            SearchTransferActivity.clearStartPoint(this.activity);
                        } else {
                            this.activity.endPoi = info;
                            SearchTransferActivity.clearEndPoint(this.activity);
                        }
                        matched = true;
                        break;
                    }
                }

                // With an exact match the transfer starts at once; without one, the dialog is
                // shown and its adapter is notified of the change.
                if (matched) {
                    this.activity.startTransfer();
                } else {
                    this.activity.selectDialog.show();
                    this.activity.dialogAdapter.notifyDataSetChanged();
                }
                // Result views are hidden in both outcomes.
                this.activity.hideResultViews();
                return;
            case 5:
                this.activity.clearSuggestions();
                if (msg.obj == null) {
                    SearchTransferActivity.showNoResult(this.activity);
                    OfflineMode.promptGoOnline(this.activity);
                    return;
                }
                List stations = (List) msg.obj;
                // An empty station list takes the no-result path.
                if (stations.isEmpty()) {
                    SearchTransferActivity.showNoResult(this.activity);
                    OfflineMode.promptGoOnline(this.activity);
                    return;
                }
                // Same matching as code 4, but the list comes straight from msg.obj, and the old
                // candidates is replaced without being cleared.
                this.activity.candidates = SearchTransferActivity.stationsToPoiList(stations);
                int stationCount = this.activity.candidates.size();
                boolean matchFlag = false;
                for (int i = 0; i < stationCount; i++) {
                    PoiInfo info = (PoiInfo) this.activity.candidates.get(i);
                    if (info.name.equals(this.activity.lastKeyword)) {
                        SearchTransferActivity.saveHistory(info);
                        SearchTransferActivity.logPoiSelected(this.activity, info);

                        if (this.activity.currentEditText.equals(this.activity.startEditText)) {
                            this.activity.startPoi = info;
                            SearchTransferActivity.clearStartPoint(this.activity);
                        } else {
                            this.activity.endPoi = info;
                            SearchTransferActivity.clearEndPoint(this.activity);
                        }
                        matchFlag = true;
                        break;
                    }
                }
                if (matchFlag) {
                    this.activity.startTransfer();
                } else {
                    this.activity.selectDialog.show();
                    this.activity.dialogAdapter.notifyDataSetChanged();
                }
                this.activity.hideResultViews();
                return;
            // Code 6 is handled exactly like code 3.
            case 6:
                this.activity.clearSuggestions();
                SearchTransferActivity.showNoResult(this.activity);
                OfflineMode.promptGoOnline(this.activity);
                return;
            case 23:
                // Clearing hasLocated lets SearchTransferClickListener start locating again on the
                // next click.
                this.activity.hasLocated = false;
                SearchTransferActivity.onLocationFailed(this.activity);
                return;
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
