/*
 * Forwards each group expansion to the activity's refreshGroupStates, passing the expanded group's
 * position.
 */
package com.baidu.bus.activity;

import android.widget.ExpandableListView;

final class GroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {
	final OfflineDataManageActivity activity;

	GroupExpandListener(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onGroupExpand(int groupPosition) {
		OfflineDataManageActivity.refreshGroupStates(activity, groupPosition);
	}
}
