/*
 * Started service that a widget uses to open the app. Each start command checks the incoming
 * intent. With no intent it does nothing. With no last city recorded in the data manager it opens
 * the startup screen. Otherwise it opens the transfer search screen, passing the four endpoint
 * extras through.
 */
package com.baidu.bus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.bus.activity.SearchTransferActivity;
import com.baidu.bus.activity.StartupActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.util.Logger;

/**
 * widget的service服务。
 */
public class BusAppWidgetService extends Service {
    
    private static final String TAG = "BusAppWidgetService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service is used only through start
        // commands.
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand start:" + System.currentTimeMillis());
        // The value from the base class is returned unchanged on every path, so the restart
        // behaviour is whatever Service defaults to.
        int ret = super.onStartCommand(intent, flags, startId);
        
        // The system can redeliver a start with a null intent. In that case no screen is launched.
        if(intent == null){
            Logger.info(TAG, "onStartCommand finish:" + System.currentTimeMillis());
            return ret;
        }else if(TextUtils.isEmpty(App.getDataManager().getLastCityId())){
            Intent mainIntent = new Intent(this, StartupActivity.class);
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            return ret;
        }else{
            Intent keywordIntent = new Intent(this, SearchTransferActivity.class);
            
            // This marks the request as coming from the widget. The four endpoints are
            // copied through, null when absent.
            keywordIntent.putExtra("search_transfer_activity_from", "transfer_widget");
            keywordIntent.putExtra("start_poi", intent.getSerializableExtra("start_poi"));
            keywordIntent.putExtra("end_poi", intent.getSerializableExtra("end_poi"));
            keywordIntent.putExtra("start_point", intent.getSerializableExtra("start_point"));
            keywordIntent.putExtra("end_point", intent.getSerializableExtra("end_point"));
            
            // The same flag is needed here because this activity is also started from the service
            // context.
            keywordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(keywordIntent);
        }

        return ret;
    }

}
