/*
 * The real-time merge runs on a worker thread so it never blocks the screen. notifyDataSetChanged,
 * which must run on the UI thread, runs afterwards in onPostExecute.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;

/**
 * Copies the real-time data onto the station's lines off the UI thread, then refreshes the list.
 */
final class StationLoadTask extends AsyncTask<Void, Void, Void> {
    final StationDetailActivity activity;

    StationLoadTask(StationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        activity.applyRealTimeInfo();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        activity.adapter.notifyDataSetChanged();
    }
}
