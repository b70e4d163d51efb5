package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.bus.R;

final class MoreHandler extends Handler {

    MoreHandler(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes come from MoreNetCallback: 10 for an update, 11 when no upgrade is needed.
        // Any other code is ignored.
        switch (message.what) {
            case 10:
                MoreActivity.showUpdateDialog(activity);
                break;

            case 11:
                Toast.makeText(activity, activity.getResources().getString(R.string.not_need_upgrade), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    final MoreActivity activity;
}
