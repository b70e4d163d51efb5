/*
 * Handles the version-check response. A valid VersionModel is stored on the activity and sets
 * App.hasNewVersion. A forced update marks the app as exiting and posts message 10 for the update
 * dialog. When upgrade prompts are enabled and the stored version already equals the new one, it
 * shows the dialog directly and starts location instead. Any other outcome starts location and
 * posts 11.
 */
package com.baidu.bus.activity;

import com.baidu.bus.application.App;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.VersionModel;
import com.baidu.http.async.Request;

final class UpgradeResultListener extends com.baidu.bus.net.listener.ModelCallback
{
    final MainActivity activity;

    UpgradeResultListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onResult(BaseModel model, Request request)
    {
        if ((model.isRightModel()) && ((model instanceof VersionModel)))
        {
            activity.updateInfo = (VersionModel)model;
            // Read by MoreActivity for its "new" badge.
            App.hasNewVersion = !App.getVersionName().equals(activity.updateInfo.version);

            String curVersion = App.getDataManager().getAppUpgradeVersion();

            // A missing stored version becomes an empty string so equals can be called on it; it
            // then never matches a non-empty version.
            if (curVersion == null) {
                curVersion = "";
            }

            if (activity.updateInfo.isForceUpdate())
            {
                App.exiting = true;
                boolean isMd5Check = App.getDataManager().isShowAppUpgrade();

                if (!isMd5Check) {
                    activity.handler.sendEmptyMessage(10);
                    return;
                }

                if (!curVersion.equals(activity.updateInfo.version)) {
                    activity.handler.sendEmptyMessage(10);
                } else {
                    MainActivity.showUpdateDialog(activity);
                    activity.startLocation();
                }
            } else {
                activity.startLocation();
                activity.handler.sendEmptyMessage(11);
            }
        } else {
            activity.startLocation();
            activity.handler.sendEmptyMessage(11);
        }
    }
}
