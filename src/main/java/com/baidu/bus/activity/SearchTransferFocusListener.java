/*
 * When the start field gains focus, it clears suggestions and result views, records itself as
 * focusedEditText, and then shows search history or new suggestions. Losing focus resets
 * focusedEditText and startFocused.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

/**
 * Focus listener for the start field. startFocused is true only while this field has focus, and
 * it gates searching in SearchTransferTextWatcher.
 */
final class SearchTransferFocusListener implements View.OnFocusChangeListener {
    final SearchTransferActivity activity;

    SearchTransferFocusListener(SearchTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.clearSuggestions();
            this.activity.hideResultViews();
            this.activity.focusedEditText = this.activity.startEditText;
            this.activity.startFocused = true;

            // A set startPoint means the field shows an already chosen point, so the cursor goes
            // to the end and history is shown instead of searching.
            if (this.activity.startPoint != null) {
                int pos = this.activity.startEditText.getText().length();
                this.activity.startEditText.setSelection(pos);

                this.activity.suggestionSearcher.cancelAll();
                this.activity.historyList = SearchTransferActivity.queryHistory();
                SearchTransferActivity.showHistoryList(this.activity);
            } else {
                // Without a startPoint, the field's text names no chosen place, so startPoi is
                // dropped.
                this.activity.startPoi = null;

                if (AppUtils.isBlank(this.activity.startEditText.getText().toString())) {
                    this.activity.suggestionSearcher.cancelAll();
                    this.activity.historyList = SearchTransferActivity.queryHistory();
                    SearchTransferActivity.showHistoryList(this.activity);
                } else {
                    int pos = this.activity.startEditText.getText().length();
                    this.activity.startEditText.setSelection(pos);

                    // The suggestion search for the current text runs only when checkDataSource
                    // passes; otherwise the list stays empty after the clearing above.
                    if (OfflineMode.checkDataSource(activity, 1)) {
                        SearchTransferActivity.searchSuggestion(this.activity,
                                this.activity.startEditText.getText().toString());
                    }
                }
            }
        } else {
            this.activity.focusedEditText = null;
            this.activity.startFocused = false;
        }
    }
}
