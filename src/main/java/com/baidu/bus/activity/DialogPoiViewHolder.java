/*
 * Holds one dialog row's type icon, name and description views, kept as the row's tag by
 * DialogPoiAdapter so a recycled row skips findViewById.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class DialogPoiViewHolder {
  public ImageView typeIconView;
  public TextView nameView;
  public TextView descView;
  final SearchTransferActivity activity;

  DialogPoiViewHolder(SearchTransferActivity activity) {
    this.activity = activity;
  }
}
