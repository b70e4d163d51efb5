package com.baidu.bus.activity;

import android.view.View;

final class SearchLineClickListener implements View.OnClickListener {
    final SearchLineActivity activity;

    SearchLineClickListener(final SearchLineActivity searchLineActivity) {
        this.activity = searchLineActivity;
    }

    @Override
    public final void onClick(final View view) {
        // Every click starts a search through the activity; the clicked view is not inspected.
        activity.onSearchClick();
    }
}
