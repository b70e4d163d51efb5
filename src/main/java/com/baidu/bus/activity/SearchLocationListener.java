/*
 * Location callback used by SearchTransferActivity. Each result clears hasLocated. A valid
 * location is then passed, with the stored EditText, to onLocationReceived, and any other result
 * calls onLocationFailed. POI results are ignored.
 */
package com.baidu.bus.activity;

import android.widget.EditText;

import com.baidu.bus.util.AppUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public final class SearchLocationListener 
	implements BDLocationListener {
	  final SearchTransferActivity activity;
	  /**
	   * Stays null until setEditText is called and keeps its last value between locates.
	   */
	  private EditText editText;

	  public SearchLocationListener(SearchTransferActivity activity) {
	    this.activity = activity;
	  }

	  /**
	   * Set before each locate. It is passed unchanged to onLocationReceived.
	   */
	  public final void setEditText(EditText editText) {
	    this.editText = editText;
	  }

	  @Override
	  public final void onReceiveLocation(BDLocation location) {
	    // Cleared first, so a new locate can start whether this result succeeds or fails.
	    activity.hasLocated = false;
	    if (AppUtils.isLocationValid(location)) {
	    	SearchTransferActivity.onLocationReceived(activity, location, editText);
	      return;
	    }
	    SearchTransferActivity.onLocationFailed(activity);
	  }
	  @Override
	  public final void onReceivePoi(BDLocation poiLocation) {
	  }
}
