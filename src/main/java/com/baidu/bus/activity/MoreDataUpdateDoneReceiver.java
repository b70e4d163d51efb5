/*
 * MoreActivity's handler for finished offline data downloads, following the same rules as
 * DataUpdateDoneReceiver. It acts at once when the activity is resumed, and otherwise queues the
 * city id in the shared App.pendingTasks, unless the activity is finishing.
 */
package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bus.application.App;

/**
 * MoreActivity's receiver of UPDATE_DATA_DONE, sent when a city's offline data download is done.
 */
final class MoreDataUpdateDoneReceiver extends BroadcastReceiver {

    MoreDataUpdateDoneReceiver(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // cityId is used without a null check, so broadcasts must carry the cityID extra.
        String cityId = intent.getStringExtra("cityID");
        // Broadcasts for any city other than the current one are ignored.
        if (!cityId.equals(App.getDataManager().getLastCityId()))
            return;
        // In the foreground the change is acted on at once. In the background the city id is
        // queued in App.pendingTasks, and only if it is not already there.
        if (activity.resumed) {
            if (!TextUtils.isEmpty(cityId)
					&& cityId.equals(App.getDataManager().getLastCityId())) {
                // Auto locating is cleared first. The alarm setting then picks either the
                // confirmation dialog or the direct load.
                App.autoLocate = false;
                if (App.isAlarmOn())
                    activity.showLoadOfflineDataDialog();
                else
                    activity.startDataTask();
            }
        } else if (!activity.isFinishing()) {
            int i = App.pendingTasks.size();
            // The loop ends only by return. When all i entries are scanned with no match, the id
            // is added; for example, with an empty queue, j starts at 0 equal to i and the id is
            // added at once.
            for (int j = 0;; j++) {
                if (j >= i) {
                    App.pendingTasks.add(cityId);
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
