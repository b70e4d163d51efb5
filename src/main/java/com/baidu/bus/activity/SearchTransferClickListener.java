/*
 * On click, checks three things in order. No network shows a network toast, and an endPoint
 * already set shows the too-close toast. Otherwise, a first click starts locating into
 * startEditText.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.util.AppUtils;

final class SearchTransferClickListener implements View.OnClickListener {
    final SearchTransferActivity activity;

    SearchTransferClickListener(SearchTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!App.getInstance().isNetworkAvailable()) {
            AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.net_exception), Toast.LENGTH_SHORT);
        } else if (this.activity.endPoint != null) {
            AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.search_transfer_too_close_start), Toast.LENGTH_SHORT);
        } else if (!this.activity.hasLocated) {
            // Set before locating so later clicks do nothing; SearchTransferHandler sets it back
            // to false on code 23 when locating fails.
            this.activity.hasLocated = true;
            this.activity.locationCallback.setEditText(this.activity.startEditText);
            SearchTransferActivity.startLocating(this.activity, this.activity.locationCallback);
        }
    }
}
