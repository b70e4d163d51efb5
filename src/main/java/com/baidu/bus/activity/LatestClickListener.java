/*
 * Shows the offlinedata_manage_latest_toast message only when the clicked view's text equals the
 * offlinedata_manage_latest string. Any other text does nothing.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.util.AppUtils;

final class LatestClickListener implements android.view.View.OnClickListener {
	final OfflineDataManageActivity activity;

	LatestClickListener(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String text;
		// The clicked view must be a TextView, or this cast fails.
		text = ((TextView) v).getText().toString();
		if (text.equals(activity.getString(R.string.offlinedata_manage_latest)))
			AppUtils.showToast(activity.getApplicationContext(),
					activity.getString(R.string.offlinedata_manage_latest_toast), Toast.LENGTH_SHORT);
	}
}
