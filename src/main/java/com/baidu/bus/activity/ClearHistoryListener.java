/*
 * Click handler that clears the stored history, empties the in-memory historyList and redraws the
 * history list, which then has no rows.
 */
package com.baidu.bus.activity;

import android.view.View;

final class ClearHistoryListener implements View.OnClickListener {
  final SearchTransferActivity activity;

  ClearHistoryListener(SearchTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.clearHistory();
    activity.historyList.clear();
    SearchTransferActivity.showHistoryList(activity);
  }
}
