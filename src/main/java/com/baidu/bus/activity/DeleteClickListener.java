/*
 * Opens a delete confirmation for the UpdateState stored as the clicked view's tag. The view must
 * carry that tag, or the cast fails.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.route.UpdateState;

final class DeleteClickListener implements android.view.View.OnClickListener {
	final OfflineDataManageActivity activity;

	DeleteClickListener(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UpdateState item;
		item = (UpdateState) v.getTag();
		(new DeleteConfirmDialog(activity, item)).show();
	}
}
