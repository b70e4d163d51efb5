/*
 * Holds the icon, name and other-lines views of one station child row, cached as the row's tag by
 * TransferDetailAdapter.
 */
package com.baidu.bus.dialog;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {

    public ImageView icon;

    public TextView name;

    public TextView otherLines;

    final TransferDetailAdapter adapter;

    public ChildViewHolder(TransferDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
