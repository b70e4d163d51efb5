package com.baidu.bus.activity;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the layout, option label and check box of one report-error row.
 */
final class ReportErrorItemViewHolder {
    
    final ReportErrorActivity activity;
    
    public RelativeLayout itemLayout;
    public TextView labelText;
    public CheckBox checkBox;

    ReportErrorItemViewHolder(ReportErrorActivity activity){
        this.activity = activity;
    }
}
