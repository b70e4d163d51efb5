/*
 * Hides the station activity's keyboard when the list starts a fling; onScroll is left empty.
 */
package com.baidu.bus.activity;

import android.widget.AbsListView;

final class SearchStationScrollListener implements AbsListView.OnScrollListener {
    final SearchStationActivity activity;

    SearchStationScrollListener(SearchStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A slow finger drag or a return to idle leaves the keyboard as it is.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.hideKeyboard();
        }
    }
}
