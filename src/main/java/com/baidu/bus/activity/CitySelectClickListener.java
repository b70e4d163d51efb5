package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class CitySelectClickListener implements android.view.View.OnClickListener {

    CitySelectClickListener(MoreActivity moreactivity, String s, CustomDialog customdialog) {
        activity = moreactivity;
        cityId = s;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        MoreActivity.openUrl(activity, cityId);
        // updateInfo must be non-null here. When the update is force-required, the app exits after
        // the city is applied.
        if (activity.updateInfo.isForceRequired())
            activity.exitApp();
        callback.dismiss();
    }

    final MoreActivity activity;
    private final String cityId;
    private final CustomDialog callback;
}
