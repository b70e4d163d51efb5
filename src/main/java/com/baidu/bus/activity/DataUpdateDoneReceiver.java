/*
 * Lets MainActivity react when offline data for the current city finishes downloading. The change
 * is handled at once while the activity is in front, or parked in the shared App.pendingTasks list
 * for later. Handling clears App.autoLocate and then either asks the user through
 * showOfflineDataDialog or loads directly through startDataTask, depending on App.isAlarmOn.
 */
package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bus.application.App;

/**
 * 城市选择回调接收
 * Receives UPDATE_DATA_DONE, sent when a city's offline data download is done.
 */
final class DataUpdateDoneReceiver extends BroadcastReceiver {

    /**
     * main activity
     */
    final MainActivity mainActivity;

    /**
     * The activity's resumed flag, finishing state and load methods decide what each broadcast
     * leads to.
     */
    DataUpdateDoneReceiver(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The sender puts the id of the finished city under the cityID key.
        String cityId = intent.getStringExtra("cityID");
        // Only broadcasts for the city currently held by the data manager are handled. cityId is
        // dereferenced here, so the cityID extra must be present.
        if (cityId.equals(App.getDataManager().getLastCityId())) {
            // While the activity is resumed, the city is reloaded at once. Otherwise its id is
            // queued in App.pendingTasks, unless the activity is finishing.
            if (mainActivity.resumed) {
                if (!TextUtils.isEmpty(cityId)
                        && cityId.equals(App.getDataManager().getLastCityId())) {
                    // Cleared before the branch, so automatic locating is off whether the dialog
                    // or the load task follows.
                    App.autoLocate = false;
                    // With the alarm on showOfflineDataDialog runs, otherwise startDataTask.
                    if(App.isAlarmOn()) {
                        mainActivity.showOfflineDataDialog();
                    } else {
                        mainActivity.startDataTask();
                    }
                }
            } else if (!mainActivity.isFinishing()){
                // A city id already in the queue is not added again, so each id is queued at most
                // once.
                int size = App.pendingTasks.size();
                // Entries are compared with getLastCityId, which at this point equals cityId. If
                // the queue already holds that id, the method returns before the add.
                for (int i = 0; i < size; i++) {
                    if (App.getDataManager().getLastCityId().equals(App.pendingTasks.get(i))) {
                        // the task is already pending
                        return;
                    }
                }
                App.pendingTasks.add(cityId);
            }
        }
    }
}
