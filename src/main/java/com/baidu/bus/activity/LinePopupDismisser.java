package com.baidu.bus.activity;

/**
 * Hides the popup and forgets it; does nothing if the popup is null or the activity is
 * finishing.
 */
final class LinePopupDismisser
        implements Runnable
{
    final LineDetailActivity activity;

    LinePopupDismisser(LineDetailActivity lineDetailActivity)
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
