/*
 * Holds the four views of one group row; ErrorDetailAdapter.getGroupView fills them once and keeps
 * the holder in the row's tag for reuse.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ErrorGroupHolder {
    public LinearLayout lineLayout;
    public TextView titleView;
    public ImageView iconView;
    public View divider;

    final ReportErrorActivity activity;

    ErrorGroupHolder(final ReportErrorActivity reportErrorActivity) {
        this.activity = reportErrorActivity;
    }
}
