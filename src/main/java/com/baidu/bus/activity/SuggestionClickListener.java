/*
 * Handles a tap on a suggestion row. It reads the PoiInfo from tag_second, logs it with
 * logPoiSelected and saves it to history. It then assigns it to whichever of the start or end
 * fields has focus. For that field it sets the poi, moves focus to hiddenButton, writes the name,
 * and clears the located point, the suggestions and the result views. A transfer search starts
 * when the other end is already set as a poi or a point.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.route.PoiInfo;

final class SuggestionClickListener implements View.OnClickListener {
  final SuggestionAdapter adapter;

  SuggestionClickListener(SuggestionAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view) {
    // Rows bound without an item are ignored.
    if (view.getTag(R.id.tag_second) == null) {
      return;
    }
    PoiInfo poiInfo = (PoiInfo) view.getTag(R.id.tag_second);

    SearchTransferActivity.logPoiSelected(adapter.activity, poiInfo);
    SearchTransferActivity.saveHistory(poiInfo);
    // When neither field has focus, the tap only logs the item and saves it to history.
    if (adapter.activity.focusedEditText != null
        && adapter.activity.focusedEditText
            .equals(adapter.activity.startEditText)) {
      adapter.activity.startPoi = poiInfo;
      adapter.activity.hiddenButton.requestFocus();
      adapter.activity.startEditText.setText(adapter.activity.startPoi.name);
      SearchTransferActivity.clearStartPoint(adapter.activity);
      adapter.activity.clearSuggestions();
      adapter.activity.hideResultViews();
      // For example, picking a start while only endPoint is set still starts the search.
      if (adapter.activity.endPoi != null
          || adapter.activity.endPoint != null) {
        adapter.activity.startTransfer();
      }
      return;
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
