/*
 * Keeps the marker, name and transfer-label views of one station row in its tag.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class StationViewHolder
{
    TextView nameView;
    ImageView iconView;
    TextView subwayView;
}
