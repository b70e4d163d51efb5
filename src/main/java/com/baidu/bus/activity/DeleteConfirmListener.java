/*
 * Carries out a confirmed deletion. It calls the activity's helpers to delete the item's data,
 * dismiss the dialog, remove the downloaded row and add a hot-city row. It then rebinds each
 * cached row of that city found in the three view caches, so every list reflects the same
 * UpdateState.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;

final class DeleteConfirmListener implements android.view.View.OnClickListener {
	/**
	 * The dialog object supplies both the activity and the item, and they are read through it on
	 * each click.
	 */
	final DeleteConfirmDialog dialogOwner;
	private final CustomDialog dialog;

	DeleteConfirmListener(final DeleteConfirmDialog owner,
			final CustomDialog dialog) {
		super();
		this.dialogOwner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The data is deleted before any view is touched, so the rebinds below run after the
		// deletion.
		OfflineDataManageActivity.deleteCityData(dialogOwner.activity, dialogOwner.item);
		dialog.dismiss();
		OfflineDataManageActivity.removeDownloadedCityView(dialogOwner.activity, dialogOwner.item);
		OfflineDataManageActivity.addHotCityView(dialogOwner.activity, dialogOwner.item);
		// One city can appear in the local, remote and group views. Each cached view is refreshed
		// only if present, all keyed by the city's cityId.
		View view = (View) dialogOwner.activity.viewCache.downloadedViews.get(dialogOwner.item.cityId);
		if (view != null){
			OfflineDataManageActivity.rebindCityView(dialogOwner.activity,
					dialogOwner.item, view);
		}
		view = (View) dialogOwner.activity.viewCache.hotViews.get(dialogOwner.item.cityId);
		if (view != null) {
			OfflineDataManageActivity.rebindCityView(dialogOwner.activity, dialogOwner.item, view);
		}
		view = (View) dialogOwner.activity.viewCache.otherCityViews.get(dialogOwner.item.cityId);
		if (view != null) {
			OfflineDataManageActivity.rebindCityView(dialogOwner.activity, dialogOwner.item, view);
			LinearLayout linearlayout = (LinearLayout) view
					.findViewById(R.id.divider_linearlayout);
			// Only the group row hides its divider.
			if (linearlayout != null){
				linearlayout.setVisibility(View.GONE);
			}
		}
	}
}
