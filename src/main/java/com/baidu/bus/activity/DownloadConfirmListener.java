/*
 * Acts on a confirmed download. It logs stat event "128", starts the download through the
 * activity, dismisses the dialog and shows a short toast. Each non-null holder is then set to show
 * 0% with only the stop icon visible. The item is given state 2 and percent 0, so the model
 * matches the rows just set.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.util.AppUtils;
import com.baidu.mobstat.StatService;

final class DownloadConfirmListener implements android.view.View.OnClickListener {
	final DownloadConfirmDialog dialogOwner;
	private final CustomDialog dialog;

	DownloadConfirmListener(final DownloadConfirmDialog owner,final CustomDialog dialog) {
		super();
		dialogOwner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The event id is "128" and its label is the log_128 string resource.
		StatService.onEvent(dialogOwner.activity, "128",dialogOwner.activity.getResources().getString(R.string.log_128));
		OfflineDataManageActivity.startDownloadTask(dialogOwner.activity, dialogOwner.item);
		dialog.dismiss();
		AppUtils.showToast(dialogOwner.activity.getApplicationContext(), "\u5F00\u59CB\u4E0B\u8F7D", Toast.LENGTH_SHORT);
		// Each present holder shows 0% with only the stop icon visible. The three blocks must stay
		// identical.
		if (dialogOwner.firstHolder != null) {
			DownloadViewHolder holder = dialogOwner.firstHolder;
			holder.progressBar.setVisibility(View.VISIBLE);
			// Builds the text "0%".
			holder.percentText.setText((new StringBuilder(String.valueOf(0))).append("%").toString());
			holder.percentText.setVisibility(View.VISIBLE);
			holder.startIcon.setVisibility(View.GONE);
			holder.stopIcon.setVisibility(View.VISIBLE);
			holder.continueIcon.setVisibility(View.GONE);
		}
		if (dialogOwner.secondHolder != null) {
			DownloadViewHolder holder = dialogOwner.secondHolder;
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.percentText.setText((new StringBuilder(String.valueOf(0))).append("%").toString());
			holder.percentText.setVisibility(View.VISIBLE);
			holder.startIcon.setVisibility(View.GONE);
			holder.stopIcon.setVisibility(View.VISIBLE);
			holder.continueIcon.setVisibility(View.GONE);
		}
		if (dialogOwner.thirdHolder != null) {
			DownloadViewHolder holder = dialogOwner.thirdHolder;
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.percentText.setText((new StringBuilder(String.valueOf(0))).append("%").toString());
			holder.percentText.setVisibility(View.VISIBLE);
			holder.startIcon.setVisibility(View.GONE);
			holder.stopIcon.setVisibility(View.VISIBLE);
			holder.continueIcon.setVisibility(View.GONE);
		}
		// State 2 is paired here with the stop-icon display set above, and percent restarts at 0
		// to match the "0%" text.
		dialogOwner.item.state = 2;
		dialogOwner.item.percent = 0;
	}
}
