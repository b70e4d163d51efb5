package com.baidu.bus.activity;

final class DismissPopupRunnable implements Runnable {
	final OfflineDataManageActivity activity;
	final TransferActivity transferActivity;

	DismissPopupRunnable(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
		this.transferActivity = null;
	}

	DismissPopupRunnable(TransferActivity transferActivity) {
		this.activity = null;
		this.transferActivity = transferActivity;
	}

	@Override
	public final void run() {
		if (transferActivity != null) {
			// The popup is only dismissed while the activity is not finishing, but clearLoadingPopup
			// always runs.
			if (transferActivity.loadingPopup != null)
			{
				if(!transferActivity.isFinishing()) transferActivity.loadingPopup.dismiss();
			}

			TransferActivity.clearLoadingPopup(transferActivity);
			return;
		}
		// clearLoadingPopup runs only when the popup was actually dismissed, not once finishing.
		if (activity.loadingPopup != null && !activity.isFinishing()) {
			activity.loadingPopup.dismiss();
			OfflineDataManageActivity.clearLoadingPopup(activity);
		}
	}
}
