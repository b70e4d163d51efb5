/*
 * Focus listener for the end field. Gaining focus clears suggestions and results and marks the end
 * field as focused. History is shown when a located endPoint is set or the text is blank.
 * Otherwise the typed text runs a suggestion search if OfflineMode.checkDataSource allows. Losing
 * focus clears focusedEditText and endFocused.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

final class SearchFocusListener implements View.OnFocusChangeListener {
  final SearchTransferActivity activity;

  SearchFocusListener(SearchTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      activity.clearSuggestions();
      activity.hideResultViews();
      activity.focusedEditText = activity.endEditText;
      activity.endFocused = true;
      if (activity.endPoint != null) {
        int length = activity.endEditText.getText().length();
        // The cursor goes to the end of the text, so typing continues after it.
        activity.endEditText.setSelection(length);
        activity.suggestionSearcher.cancelAll();
        activity.historyList = SearchTransferActivity.queryHistory();
        SearchTransferActivity.showHistoryList(activity);
      } else {
        // Without a located point, any chosen endPoi is dropped on focus, so the destination must
        // be picked again.
        activity.endPoi = null;
        if (AppUtils.isBlank(activity.endEditText.getText().toString())) {
          activity.suggestionSearcher.cancelAll();
          activity.historyList = SearchTransferActivity.queryHistory();
          SearchTransferActivity.showHistoryList(activity);
          return;
        }
        int length = activity.endEditText.getText().length();
        activity.endEditText.setSelection(length);
        // When the data source check fails, the lists stay empty.
        if (OfflineMode.checkDataSource(activity, 1)) {
          SearchTransferActivity.searchSuggestion(activity,
              activity.endEditText.getText().toString());
          return;
        }
      }
    } else {
      activity.focusedEditText = null;
      activity.endFocused = false;
    }
  }
}
