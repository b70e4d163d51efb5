package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.bus.R;

// Referenced classes of package com.baidu.bus.activity:
//            MainActivity

final class SdCardRemovedReceiver extends BroadcastReceiver {

    SdCardRemovedReceiver(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Environment.getExternalStorageState();
        // Duration 0 is Toast.LENGTH_SHORT. The application context is used, so the toast is not
        // tied to the activity window.
        Toast.makeText(activity.getApplicationContext(), R.string.SDcard_removed, 0).show();
    }

    final MainActivity activity;
}
