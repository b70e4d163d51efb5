package com.baidu.bus.activity;

import android.view.View;

final class SearchLineClickListener implements View.OnClickListener {
    final SearchLineActivity activity;

    SearchLineClickListener(final SearchLineActivity searchLineActivity) {
        this.activity = searchLineActivity;
    }

    @Override
    public final void onClick(final View view) {
        // The footer click clears the history of the current mode; the clicked view is not inspected.
        SearchLineActivity.clearHistoryAndRefresh(activity);
    }
}
