package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.bus.R;

final class SdCardRemovedReceiver extends BroadcastReceiver {

    SdCardRemovedReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Environment.getExternalStorageState();
        // The application context is used, so the toast is not tied to the activity window.
        Toast.makeText(activity.getApplicationContext(), R.string.SDcard_removed, Toast.LENGTH_SHORT).show();
    }

    final MainActivity activity;
}
