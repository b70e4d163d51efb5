/*
 * Shows an arrival alert: it reads the station name and the next-step detail from the intent,
 * vibrates for one second, and shows a CustomDialog with both. If the detail is empty,
 * DataErrorRunnable is posted instead, and no vibration or dialog happens. Any dismissal of the
 * dialog leads to FinishActivityRunnable.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.util.Logger;
import com.baidu.mobstat.StatService;

public class ShowArriveActivity extends Activity implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    private String arriveStationName;
    private String arriveNextDetail;
    /**
     * The dialog that is showing, or null. dismissDialog always resets it, so it is never
     * dismissed twice.
     */
    private Dialog dialog;

    /**
     * Can be called more than once: a dialog that is not showing is only dropped, and a null
     * dialog does nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatService.onEvent(this, "113", getResources().getString(R.string.log_113));

        setContentView(R.layout.activity_show_arrive);

        Intent intent = getIntent();

        arriveStationName = intent.getStringExtra("arriveStationName");
        arriveNextDetail = intent.getStringExtra("arriveNextDetail");
        Logger.info("ShowArriveActivity", "arriveStationName:" + arriveStationName);
        Logger.info("ShowArriveActivity", "arriveNextDetail:" + arriveNextDetail);
        // Null and empty both count as missing detail.
        if (TextUtils.isEmpty(arriveNextDetail)) {
            runOnUiThread(new DataErrorRunnable(this));
        } else {
            // 震动
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);

            // Any earlier dialog is closed before the new one replaces the field.
            dismissDialog();
            CustomDialog dialogTemp = new CustomDialog(this, getString(R.string.now_arrive)
                    + arriveStationName, getString(R.string.next_step) + arriveNextDetail,
                    R.drawable.icon_naozhong, "确定", null);
            dialogTemp.setLeftClickListener(new ShowArriveClickListener(this, dialogTemp));
            dialogTemp.setOnDismissListener(this);

            // Keeps the instance returned by show(), which dismissDialog closes later.
            dialog = dialogTemp.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing before the activity is torn down.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, however it happens, posts FinishActivityRunnable to the UI thread.
        runOnUiThread(new FinishActivityRunnable(this));
    }

}
