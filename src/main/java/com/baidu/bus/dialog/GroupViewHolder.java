/*
 * Holds the views of one TransferDetailAdapter group row, found once and kept as the row's tag,
 * together with the bound LinePart, the walking GeoSegment and the step's lineType, so they can be
 * read back from that tag.
 */
package com.baidu.bus.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.activity.GeoSegment;
import com.baidu.bus.route.LinePart;

public final class GroupViewHolder {

    public TextView startName;
 
    public ImageView startIcon;

    public TextView otherLinesView;

    public View walkLayout;

    public TextView walkContent;

    public View vehicleLayout;

    public ImageView vehicleIcon;

    public TextView vehicleContent;

    public TextView stationNumber;

    public LinePart station;
    
    public TextView realtimeInfo;
    
    public GeoSegment routeParams;
    
    public TextView stepIndicator;
    
    public int groupType; 
}
