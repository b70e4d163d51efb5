/*
 * Dispatches main-screen messages on the handler's thread: 0 builds the main view, 10 shows the
 * update dialog, 11 runs the upgrade-failed path and 23 reports a failed location. Codes 10 and 11
 * are posted by UpgradeResultListener, and any other code is dropped.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler
        extends Handler
{
    final MainActivity activity;

    MainHandler(MainActivity mainActivity)
    {
        super();
        activity = mainActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            default:
                return;
            case 0:
                activity.initMainView();
                return;
            case 10:
                MainActivity.showUpdateDialog(activity);
                return;
            case 11:
                activity.onUpgradeFailed();
                return;
            case 23:
                // CountdownThread: the location did not answer within 5 s.
                MainActivity.onLocationFailed(activity);
                return;
        }
    }
}
