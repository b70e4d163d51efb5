package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bus.application.App;

// Referenced classes of package com.baidu.bus.activity:
//            MoreActivity

final class CityChangedReceiver extends BroadcastReceiver {

    CityChangedReceiver(MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String s = intent.getStringExtra("cityID");
        // Broadcasts for any city other than the current one are ignored.
        if (!s.equals(App.getDataManager().getLastCityId()))
            return;
        // In the foreground the change is acted on at once. In the background the city id is
        // queued in App.pendingTasks, and only if it is not already there.
        if (activity.resumed) {
            if (!TextUtils.isEmpty(s)
					&& s.equals(App.getDataManager().getLastCityId())) {
                App.autoLocate = false;
                if (App.isAlarmOn())
                    activity.showLoadOfflineDataDialog();
                else
                    activity.clearAlarms();
            }
        } else if (!activity.isFinishing()) {
            int i = App.pendingTasks.size();
            for (int j = 0;; j++) {
                if (j >= i) {
                    App.pendingTasks.add(s);
                    return;
                }
                if (App.getDataManager().getLastCityId().equals(
						App.pendingTasks.get(j)))
                    return;
            }
        }
    }

    final MoreActivity activity;
}
