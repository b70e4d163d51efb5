/*
 * Locate button handler. In order, it checks for a network, then whether startPoint is already
 * set, then whether a locate is already running. A toast is shown for the first two cases, and a
 * third tap during a locate does nothing. Otherwise it starts locating so that the result fills
 * the end field.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.util.AppUtils;

final class LocateClickListener implements View.OnClickListener {
  final SearchTransferActivity activity;

  LocateClickListener(SearchTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    if (!App.getInstance().isNetworkAvailable()) {
      AppUtils.showToast(activity.getApplicationContext(),
          activity.getString(R.string.net_exception),
          Toast.LENGTH_SHORT);
    } else if (activity.startPoint != null) {
      AppUtils.showToast(activity.getApplicationContext(),
          activity.getString(R.string.search_transfer_too_close_end),
          Toast.LENGTH_SHORT);
    } else if (!activity.hasLocated) {
      // hasLocated is set before starting, so repeated taps do nothing until
      // SearchLocationListener clears it on the next result.
      activity.hasLocated = true;
      // The callback passes endEditText on to onLocationReceived.
      activity.locationCallback.setEditText(activity.endEditText);
      SearchTransferActivity.startLocating(activity, activity.locationCallback);
    }
  }
}
