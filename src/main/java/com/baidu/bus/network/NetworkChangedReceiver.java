/*
 * Listens for connectivity changes on behalf of one activity. When that activity is in front, the
 * app is not in offline mode and no network is available, it logs a statistics event and opens a
 * dialog offering offline mode. register and unregister must be called as a pair on the same
 * activity.
 */
package com.baidu.bus.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.network2.OfflineSwitchDialog;
import com.baidu.bus.util.AppUtils;
import com.baidu.mobstat.StatService;

public class NetworkChangedReceiver extends BroadcastReceiver {
    
    private Activity activity;
    public NetworkChangedReceiver(Activity activity){
        this.activity = activity;
    }
    
    //注册
    public final void register(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering a null receiver only returns the current sticky connectivity intent;
        // removing it keeps the next line from replaying that intent to onReceive at once.
        Intent intent = activity.registerReceiver(null, filter);
        if (intent != null) activity.removeStickyBroadcast(intent);
        activity.registerReceiver(this, filter);
    }
    
    //卸载
    public final void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isActivityOnTop(activity)) {
            // 非离线模式、网络不可用且今天尚未提示过时，弹出离线提示框
            if (!OfflineMode.isOffline() && !App.getInstance().isNetworkAvailable() && !AppUtils.getCurrentDate().equals(App.getDataManager().getLastCancelChangeToOffline())) {
                StatService.onEvent(App.getContext(), "140", App.getContext().getResources().getString(R.string.log_140));
                new OfflineSwitchDialog(activity).show();
            }
        }
    }

}
