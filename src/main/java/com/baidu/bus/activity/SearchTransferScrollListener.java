/*
 * Hides the keyboard for both the start and end fields when the list starts a fling; other scroll
 * states and onScroll do nothing.
 */
package com.baidu.bus.activity;

import android.widget.AbsListView;

import com.baidu.bus.util.AppUtils;

final class SearchTransferScrollListener implements AbsListView.OnScrollListener {
    final SearchTransferActivity activity;

    SearchTransferScrollListener(SearchTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Both fields are passed because either one may be the field being edited.
            AppUtils.hideKeyboard(activity.startEditText);
            AppUtils.hideKeyboard(activity.endEditText);
        }
    }
}
