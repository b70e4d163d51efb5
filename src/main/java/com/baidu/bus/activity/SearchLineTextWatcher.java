package com.baidu.bus.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;

final class SearchLineTextWatcher implements TextWatcher {
    final SearchLineActivity activity;
    private Activity hostActivity;

    SearchLineTextWatcher(SearchLineActivity activity, Activity hostActivity) {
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
        // Reads the whole field, so mQueryText always equals the text the adapter highlights
        // against.
        activity.mQueryText = activity.mQueryInput.getText().toString();
        // A blank query cancels any search and returns to history (mode 1).
        if (AppUtils.isBlank(activity.mQueryText)) {
            activity.mLineSearcher.cancel();

            activity.mShowState = 1;

            activity.loadHistory();

            activity.refreshFooter();
        } else {
            // A new search starts only when checkDataSource passes. Otherwise mQueryText changes
            // but the mode and the shown results stay as they were.
            if (OfflineMode.checkDataSource(this.hostActivity, OfflineMode.pendingMode)) {
                activity.mLineSearcher.cancel();

                activity.mShowState = 2;

                activity.mLineSearcher.search(activity.mQueryText);

                SearchLineActivity.collapseFooter(activity);
            }
        }
    }
}
