/*
 * Hides the search keyboard once the result list starts a fling; touch scrolling and onScroll
 * position updates are ignored.
 */
package com.baidu.bus.activity;

import android.widget.AbsListView;

final class SearchLineScrollListener implements AbsListView.OnScrollListener {
    final SearchLineActivity activity;

    SearchLineScrollListener(final SearchLineActivity searchLineActivity) {
        this.activity = searchLineActivity;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Only the fling state triggers hiding; the idle and touch-scroll states do nothing.
        if (scrollState == SCROLL_STATE_FLING) {
            SearchLineActivity.hideKeyboard(activity);
        }
    }
}
