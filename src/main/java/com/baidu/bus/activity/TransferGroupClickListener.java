/*
 * Routes a tap on a transfer result group by the tag on the tapped row view, not by its position,
 * to either the walk map or the plan detail, and always consumes the tap.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.bus.dialog.TransferGroupViewHolder;

/**
 * Tap on a plan in the result list: the walk-only row opens the walk map, any other row the plan's
 * detail.
 */
final class TransferGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Package-private, and kept only to pass to the static TransferActivity helpers.
     */
    final TransferActivity activity;

    TransferGroupClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A row counts as walk-only when its tag is a TransferGroupViewHolder with a non-null plan
        // segment; a missing tag, another tag type or a null segment all fall through to the plan
        // detail for groupPosition.
        Object tag = v.getTag();
        if (tag instanceof TransferGroupViewHolder && ((TransferGroupViewHolder) tag).plan != null) {
            GeoSegment walk = ((TransferGroupViewHolder) tag).plan;
            TransferActivity.showWalkMap(activity, walk.startX, walk.startY, walk.endX, walk.endY);
        } else {
            TransferActivity.showPlanDetail(activity, groupPosition);
        }
        // Returning true marks the click as handled, so the ExpandableListView does not expand or
        // collapse the group itself.
        return true;
    }
}
