package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's name and icon views as the row's tag, so reused rows skip findViewById.
 */
final class ViewHolder2 {
    public TextView nameView;
    public ImageView iconView;

    ViewHolder2(SearchLineAdapter owner) {
        super();
        this.owner = owner;
    }

    final SearchLineAdapter owner;
}
