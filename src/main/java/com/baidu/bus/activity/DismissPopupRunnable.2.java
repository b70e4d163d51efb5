package com.baidu.bus.activity;

final class DismissPopupRunnable
        implements Runnable
{
    final TransferActivity activity;

    DismissPopupRunnable(TransferActivity transferActivity)
    {
        activity = transferActivity;
    }

    @Override
    public final void run()
    {
        // The popup is only dismissed while the activity is not finishing, but refreshAfterLoading
        // always runs.
        if (activity.loadingPopup != null)
        {
            if(!activity.isFinishing()) activity.loadingPopup.dismiss();
        }

        TransferActivity.refreshAfterLoading(activity);
    }
}
