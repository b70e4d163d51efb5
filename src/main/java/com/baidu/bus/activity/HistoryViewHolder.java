/*
 * Holds a history row's leading icon, type icon, name and description views, kept in the row's tag
 * by HistoryAdapter for reuse.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryViewHolder {
  public ImageView iconView;
  public ImageView typeIconView;
  public TextView nameView;
  public TextView descView;
  final SearchTransferActivity activity;

  HistoryViewHolder(SearchTransferActivity activity) {
    this.activity = activity;
  }
}
