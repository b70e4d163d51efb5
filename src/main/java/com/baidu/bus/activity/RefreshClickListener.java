package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class RefreshClickListener implements android.view.View.OnClickListener {

    RefreshClickListener(MoreActivity moreactivity, CustomDialog customdialog) {
        activity = moreactivity;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        // updateInfo must be non-null. A force-required update exits the app; otherwise the dialog
        // just closes.
        if (activity.updateInfo.isForceRequired())
            activity.exitApp();
        callback.dismiss();
    }

    final MoreActivity activity;
    private final CustomDialog callback;
}
