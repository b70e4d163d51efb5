/*
 * Keeps at most one province group of the city list open, using the activity's selectedIndex as
 * the shared record of the open group, where -1 means none is open.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expands one province group at a time: the group expanded before (selectedIndex) is collapsed.
 */
final class CityGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CityChangeActivity activity;

    CityGroupClickListener(CityChangeActivity cityChangeActivity) {
        activity = cityChangeActivity;
    }

    /**
     * With group 2 open, tapping group 5 collapses 2, expands group 5, scrolls to it and records
     * 5. Tapping the open group 5 again collapses it and sets -1. Returning true consumes the
     * click, so the list does not toggle the group a second time.
     */
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
            activity.selectedIndex = -1;
        } else {
            if (activity.selectedIndex >= 0) {
                parent.collapseGroup(activity.selectedIndex);
            }
            parent.expandGroup(groupPosition);
            parent.setSelectedGroup(groupPosition);
            activity.selectedIndex = groupPosition;
        }
        return true;
    }
}
