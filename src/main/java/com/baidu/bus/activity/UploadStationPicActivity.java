/*
 * Screen with a submit button that runs an UploadStationPicTask. Each press cancels any unfinished
 * task and starts a new one, and onDestroy cancels the current task through the same helper. The
 * four edit fields are looked up in onCreate but not stored.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.bus.R;
import com.baidu.bus.base.BaseActivity;

public class UploadStationPicActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;

    private UploadStationPicTask uploadTask;

    /**
     * Works when no task exists, and always ends with the field cleared.
     */
    private void cancelUploadTask() {
        if (uploadTask != null) {
            // Finished or already cancelled tasks are left as they are.
            if (!uploadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                if (!uploadTask.isCancelled()) {
                    uploadTask.cancel(true);
                }
            }
        }
        uploadTask = null;
    }

    @Override
    public void onClick(View current) {
        if (current.equals(submitButton)) {
            // Cancelling first means the field always refers to the newest task.
            cancelUploadTask();
            uploadTask = new UploadStationPicTask(this);
            uploadTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_station_pic);
        findViewById(R.id.edt_city_upload_station_pic);
        findViewById(R.id.edt_line_upload_station_pic);
        findViewById(R.id.edt_contact_upload_station_pic);
        findViewById(R.id.edt_response_upload_station_pic);

        submitButton = (Button) findViewById(R.id.btn_submit_upload_station_pic);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before the activity is torn down.
        cancelUploadTask();
        super.onDestroy();
    }

}
