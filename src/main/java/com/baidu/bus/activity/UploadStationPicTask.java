/*
 * AsyncTask tied to the station photo upload screen; every callback is empty and doInBackground
 * returns null, so running it changes nothing.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

final class UploadStationPicTask extends AsyncTask {
    final UploadStationPicActivity activity;

    UploadStationPicTask(UploadStationPicActivity uploadStationPicActivity) {
        this.activity = uploadStationPicActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return null;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onPreExecute() {
    }
}
