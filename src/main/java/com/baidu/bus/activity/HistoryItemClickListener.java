/*
 * Handles a tap on a history row. It reads the PoiInfo from tag_second, saves it to history again,
 * and assigns it to whichever of the start or end fields has focus. For that field it sets the
 * poi, moves focus to hiddenButton, writes the name, and clears the located point, the suggestions
 * and the result views. It then starts a transfer search once the other end is known as a poi or a
 * point.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.route.PoiInfo;

final class HistoryItemClickListener implements View.OnClickListener {
  final HistoryAdapter adapter;

  HistoryItemClickListener(HistoryAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view) {
    // Rows without a tagged item are ignored.
    if (view.getTag(R.id.tag_second) != null) {
      PoiInfo poiInfo = (PoiInfo) view.getTag(R.id.tag_second);

      SearchTransferActivity.saveHistory(poiInfo);
      // When neither field has focus, the tap only saves the item to history.
      if (adapter.activity.focusedEditText != null
          && adapter.activity.focusedEditText
              .equals(adapter.activity.startEditText)) {
        adapter.activity.startPoi = poiInfo;
        // Focus moves away before the name is written, so the field's focus and text listeners do
        // not treat the new text as a focused edit.
        adapter.activity.hiddenButton.requestFocus();
        adapter.activity.startEditText.setText(adapter.activity.startPoi.name);
        SearchTransferActivity.clearStartPoint(adapter.activity);
        adapter.activity.clearSuggestions();
        adapter.activity.hideResultViews();
        if (adapter.activity.endPoi != null
            || adapter.activity.endPoint != null) {
          adapter.activity.startTransfer();
        }
      } else if (adapter.activity.focusedEditText != null
          && adapter.activity.focusedEditText
              .equals(adapter.activity.endEditText)) {
        adapter.activity.endPoi = poiInfo;
        adapter.activity.hiddenButton.requestFocus();
        adapter.activity.endEditText.setText(adapter.activity.endPoi.name);
        SearchTransferActivity.clearEndPoint(adapter.activity);
        adapter.activity.clearSuggestions();
        adapter.activity.hideResultViews();

        if (adapter.activity.startPoi != null
            || adapter.activity.startPoint != null) {
          adapter.activity.startTransfer();
        }
        return;
      }
    }
  }
}
