/*
 * Handles the exit confirmation click. It calls BusAppWidget.updateAlarm with "" and false, then
 * starts the home screen through a MAIN/HOME intent, then calls App.exitApp, and finally dismisses
 * the dialog that was passed in.
 */
package com.baidu.bus.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.widget.BusAppWidget;

final class ExitClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        BusAppWidget.updateAlarm(context, "", false);
        Intent mHomeIntent = new Intent("android.intent.action.MAIN");
        mHomeIntent.addCategory("android.intent.category.HOME");
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mHomeIntent);
        App.exitApp();
        dialog.dismiss();
    }

    ExitClickListener(Context context, CustomDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    private final Context context;

    private final CustomDialog dialog;


}
