/*
 * Base Service whose onBind returns null, so clients cannot bind to it.
 */
package com.baidu.bus.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 基类Service
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
