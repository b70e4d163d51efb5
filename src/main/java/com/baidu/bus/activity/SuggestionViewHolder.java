/*
 * Holds a suggestion row's search icon, type icon, name and description views, kept in the row's
 * tag by SuggestionAdapter for reuse.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class SuggestionViewHolder {
  public ImageView iconView;
  public ImageView typeIconView;
  public TextView nameView;
  public TextView descView;
  final SearchTransferActivity activity;

  SuggestionViewHolder(SearchTransferActivity activity) {
    this.activity = activity;
  }
}
