package com.baidu.bus.activity;

/**
 * Same steps as LinePopupDismisser: hide the popup, then forget it, only while the
 * activity is not finishing.
 */
final class LineDetailDestroyRunnable
        implements Runnable
{
    final LineDetailActivity activity;

    LineDetailDestroyRunnable(LineDetailActivity lineDetailActivity)
    {
        activity = lineDetailActivity;
    }

    @Override
    public final void run()
    {
        if ((activity.popupWindow != null) && (!activity.isFinishing()))
        {
            activity.popupWindow.dismiss();
            LineDetailActivity.clearPopup(activity);
        }
    }
}
