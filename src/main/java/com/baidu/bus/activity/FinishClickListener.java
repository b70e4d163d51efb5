/*
 * Closes the offline-data activity when the view is tapped, without setting a result here.
 */
package com.baidu.bus.activity;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {
	final OfflineDataManageActivity activity;

	FinishClickListener(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
