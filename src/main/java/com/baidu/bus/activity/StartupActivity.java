/*
 * Shows a splash layout, records when it appeared, obtains the shared database helper and offline
 * data controller, and starts a ClearGarbageTask. The static helpers let other classes start a
 * CheckDataTask and open the main screen once at least splashDelayMillis have passed since
 * startTime. openMainActivity logs how long the splash lasted and finishes this activity, so it
 * does not stay behind the main screen. The back key is swallowed while the splash shows, and
 * onDestroy cancels the init task and closes the database helper.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.bus.R;
import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.util.Logger;

public class StartupActivity extends Activity {
    
    /**
     * Minimum time the splash stays up, in milliseconds, measured from startTime.
     */
    private final int splashDelayMillis = 1000;

    private long finishTime;    
    long startTime;

    private ClearGarbageTask initTask;
    GlobalDbHelper dbHelper;
    OfflineDataController dataController;

    CheckDataTask loadTask;
    

    final void openMainActivity() {
        Intent launchIntent = new Intent(StartupActivity.this, MainActivity.class);
        startActivity(launchIntent);
        finishTime = System.currentTimeMillis();
        Logger.error("starttime:>>>>>>>>", Long.toString(finishTime - startTime));
        finish();
    }

    // Opens the main screen once the splash has been shown for at least one second.
    static void openMainDelayed(StartupActivity activity) {
        // For example, elapsed 300 ms posts the open with a 700 ms delay, while elapsed 1200 ms
        // opens at once.
        long elapsed = System.currentTimeMillis() - activity.startTime;
        if (elapsed >= activity.splashDelayMillis) {
            activity.openMainActivity();
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one.
            new Handler().postDelayed(new StartupRunnable(activity),
                    activity.splashDelayMillis - elapsed);
        }
    }

    static void startCheckDataTask(StartupActivity activity) {
        activity.loadTask = new CheckDataTask(activity);
        activity.loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kai_ji_hua_mian_layout);
        // Set before any task starts, because openMainDelayed and openMainActivity measure against
        // it.
        startTime = System.currentTimeMillis();
        
        if (dbHelper == null) {
            dbHelper = GlobalDbHelper.getInstance(getApplicationContext());
        }

        if (dataController == null) {
            dataController = OfflineDataController.getInstance();
        }

        initTask = new ClearGarbageTask(this);
        initTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (initTask != null) {
            // A task is cancelled only when it has not finished and is not already cancelled;
            // cancel(true) may interrupt its background thread.
            if (!initTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                if (!initTask.isCancelled()) {
                    initTask.cancel(true);
                }
            }
        }
        initTask = null;

        if (dbHelper != null) {
            // The helper is closed and dropped together, so a later onDestroy cannot close it
            // twice.
            dbHelper.close();
            dbHelper = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the back key, so the user cannot leave the splash with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
