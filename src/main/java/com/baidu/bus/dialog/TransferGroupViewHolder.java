/*
 * Holds the views of one transfer group row. It also keeps the walk segment that
 * TransferGroupAdapter stores for a walk-only first row and clears for numbered rows.
 */
package com.baidu.bus.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bus.activity.GeoSegment;

/**
 * @ClassName TransferGroupViewHolder.java
 * @Description 换乘ExpandableListView的分组项的ViewHolder
 */
public final class TransferGroupViewHolder {

    public GeoSegment plan;
    public TextView numberView;
    public TextView descView;
    public TextView distanceView;
    public ImageView walkIcon;
    public ImageView iconView;
    public View dividerView;
    public RelativeLayout itemLayout;
}
