/*
 * Text watcher for the end field that clears suggestions and results on every change. It also
 * keeps endPoi and the located end point in step with the text. Blank text shows history. A
 * focused edit of text that came from a located endPoint empties and refocuses the field. Other
 * focused edits run a suggestion search when the data source allows.
 */
package com.baidu.bus.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

final class SearchTextWatcher implements TextWatcher {
  final SearchTransferActivity activity;

  SearchTextWatcher(SearchTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
  }

  @Override
  public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence sequence, int start,
      int before, int count) {
    activity.clearSuggestions();
    activity.hideResultViews();
    // Emptying the field forgets the destination and falls back to history, even while
    // endFocused is false.
    if (AppUtils.isBlank(activity.endEditText.getText().toString())) {
      activity.endPoi = null;
      SearchTransferActivity.clearEndPoint(activity);
      activity.suggestionSearcher.cancelAll();
      activity.historyList = SearchTransferActivity.queryHistory();
      SearchTransferActivity.showHistoryList(activity);
      return;
    }
    if (activity.endFocused) {
      // Editing text that shows a located point clears it entirely. Focus goes to hiddenButton and
      // back so the field restarts empty, and the cleared text then takes the blank branch above.
      if (activity.endPoint != null) {
        activity.endPoi = null;
        SearchTransferActivity.clearEndPoint(activity);
        activity.hiddenButton.requestFocus();
        activity.endEditText.setText(null);
        activity.endEditText.requestFocus();
        return;
      } else {
        // Any typed change drops the previously chosen poi, so a search needs a fresh pick.
        activity.endPoi = null;
        SearchTransferActivity.clearEndPoint(activity);
        if (OfflineMode.checkDataSource(activity, 1)) {
          SearchTransferActivity.searchSuggestion(activity,
              activity.endEditText.getText().toString());
          return;
        }
      }
    }
  }
}
