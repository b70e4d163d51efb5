/*
 * Plain holder created by SearchLineAdapter. Its public view fields are filled after construction,
 * and owner ties each holder to the adapter that made it.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's name and icon views as the row's tag, so reused rows skip findViewById.
 */
final class SearchLineViewHolder {
    public TextView nameView;
    public ImageView iconView;

    SearchLineViewHolder(SearchLineAdapter owner) {
        super();
        this.owner = owner;
    }

    final SearchLineAdapter owner;
}
