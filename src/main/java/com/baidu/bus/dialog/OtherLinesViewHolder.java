/*
 * Caches the name TextView of one other-lines row, so the adapter can rebind a reused row without
 * looking the view up again.
 */
package com.baidu.bus.dialog;

import android.widget.TextView;

/**
 * @ClassName OtherLinesViewHolder.java
 * @Description 其他路线的ListView的item的子View的ViewHolder
 */
final class OtherLinesViewHolder {

    public TextView nameView;

    final OtherLinesAdapter adapter;

    OtherLinesViewHolder(OtherLinesAdapter adapter) {
        this.adapter = adapter;
    }

}
