package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.base.CustomDialog;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class CancelClickListener implements android.view.View.OnClickListener {

    CancelClickListener(MoreActivity moreactivity, CustomDialog customdialog) {
        activity = moreactivity;
        callback = customdialog;
    }

    @Override
    public final void onClick(View view) {
        // Cancel still runs switchDataSource and then closes the dialog.
        activity.switchDataSource();
        callback.dismissDialog();
    }

    final MoreActivity activity;
    private final CustomDialog callback;
}
