/*
 * Per-row cache of the three views found once at inflation, plus the PoiInfo last bound, which the
 * row click listener reads.
 */
package com.baidu.bus.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.route.PoiInfo;

class ViewHolder {
    public ImageView poiIconImageview;
    public TextView poiNameTextView;
    public TextView poiDescTextView;
    public PoiInfo poi;
    final StationHistoryAndSugListView listView;
    
    public ViewHolder(StationHistoryAndSugListView listView) {
    	this.listView = listView;
    }
}
