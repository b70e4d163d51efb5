/*
 * On each text change it clears suggestions and result views, then inspects only startEditText.
 * Blank text resets the start place and shows history. Non-blank text, only while startFocused,
 * either drops a chosen point or searches suggestions.
 */
package com.baidu.bus.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

// 输入监听器
final class SearchTransferTextWatcher implements TextWatcher {
    final SearchTransferActivity activity;

    SearchTransferTextWatcher(SearchTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.clearSuggestions();
        this.activity.hideResultViews();

        // The blank check comes before startFocused, so clearing the field resets the start place
        // even when it is not focused.
        if (AppUtils.isBlank(this.activity.startEditText.getText().toString())) {
            this.activity.startPoi = null;
            SearchTransferActivity.clearStartPoint(this.activity);

            this.activity.suggestionSearcher.cancelAll();
            this.activity.historyList = SearchTransferActivity.queryHistory();
            SearchTransferActivity.showHistoryList(this.activity);
        } else if (this.activity.startFocused) {
            // With a chosen point, any edit wipes the field. setText(null) re-enters this watcher
            // with blank text and takes the branch above, and focus is moved away and back so
            // SearchTransferFocusListener runs again.
            if (this.activity.startPoint != null) {
                this.activity.startPoi = null;
                SearchTransferActivity.clearStartPoint(this.activity);
                this.activity.hiddenButton.requestFocus();
                this.activity.startEditText.setText(null);
                this.activity.startEditText.requestFocus();
            } else {
                this.activity.startPoi = null;
                SearchTransferActivity.clearStartPoint(this.activity);

                if (OfflineMode.checkDataSource(this.activity, 1)) {
                    SearchTransferActivity.searchSuggestion(this.activity,
                            this.activity.startEditText.getText().toString());
                }
            }
        }
    }
}
