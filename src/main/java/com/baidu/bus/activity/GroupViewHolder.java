/*
 * Holds a group header's name label and expand arrow, so recycled headers skip repeated
 * findViewById lookups.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    public TextView provinceName;
    public ImageView arrowIcon;
    final OfflineDataManageActivity activity;

    GroupViewHolder(OfflineDataManageActivity activity) {
        this.activity = activity;
    }
}
