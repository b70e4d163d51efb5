/*
 * Group click handler for the plan detail list, which branches on the GroupViewHolder stored as
 * each row's tag. Type 1 rows open a walk map; other rows that carry a station ask the activity
 * for that line's detail.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.bus.dialog.GroupViewHolder;

/**
 * Tap on a step of the plan detail: a walk opens the walk map, a vehicle step loads its line's
 * stops and expands to show them.
 */
final class TransferChildClickListener implements ExpandableListView.OnGroupClickListener {
    final TransferActivity activity;

    TransferChildClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Object tag = v.getTag();
        // Rows without this holder return false, leaving the list's default expand behaviour in
        // place.
        if (!(tag instanceof GroupViewHolder)) {
            return false;
        }
        GroupViewHolder holder = (GroupViewHolder) tag;
        if (holder.groupType == 1) {
            // Without the step's own points the whole trip's ends are used.
            if (holder.routeParams != null) {
                GeoSegment walk = holder.routeParams;
                TransferActivity.showWalkMap(activity, walk.startX, walk.startY, walk.endX, walk.endY);
            } else {
                GeoEndpoints bounds = activity.getBounds();
                TransferActivity.showWalkMap(activity, bounds.startX, bounds.startY, bounds.endX, bounds.endY);
            }
            // Returning true consumes the click, so a walk row never expands.
            return true;
        }
        // For other rows the request is started and false is returned, so the list still expands
        // the group; rows without a station just expand.
        if (holder.station != null) {
            activity.requestLineDetail(holder.station);
        }
        return false;
    }
}
