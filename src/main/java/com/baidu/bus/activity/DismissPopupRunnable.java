package com.baidu.bus.activity;

final class DismissPopupRunnable implements Runnable {
	final OfflineDataManageActivity activity;

	DismissPopupRunnable(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// onLoadingDismissed runs only when the popup was actually dismissed, not once finishing.
		if (activity.loadingPopup != null && !activity.isFinishing()) {
			activity.loadingPopup.dismiss();
			OfflineDataManageActivity.onLoadingDismissed(activity);
		}
	}
}
