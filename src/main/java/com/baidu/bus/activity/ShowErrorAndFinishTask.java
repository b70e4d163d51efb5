/*
 * Runnable that shows a short data-error toast and then closes the report-error activity. The
 * toast uses the application context rather than the activity.
 */
package com.baidu.bus.activity;

import android.widget.Toast;

import com.baidu.bus.R;

final class ShowErrorAndFinishTask implements Runnable {

    final ReportErrorActivity activity;

    ShowErrorAndFinishTask(ReportErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.data_error,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
