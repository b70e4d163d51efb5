/*
 * Implements f so that its a() callback builds the main screen through MainActivity.initMainView.
 */
package com.baidu.bus.activity;

import org.taptwo.android.widget.f;

final class GuideFlowListener
        implements f
{
    final MainActivity activity;

    GuideFlowListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void a()
    {
        activity.initMainView();
    }
}
