package com.baidu.bus.activity;

/**
 * Same steps as LinePopupDismisser: hide the popup, then forget it. Run from onDestroy, when the
 * activity is finishing.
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
        if (activity.popupWindow != null)
        {
            activity.popupWindow.dismiss();
            LineDetailActivity.clearPopup(activity);
        }
    }
}
