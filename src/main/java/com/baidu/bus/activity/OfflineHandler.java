/*
 * Reacts to messages on the activity's thread. Codes 1 and 2 count down downloadingCount and, at
 * zero, start the city and selected refresh tasks. Code 3 counts down finishedCount. Code 1001
 * stores the delivered CityListModel and loads it, or on null hides the loading view and shows a
 * failure toast.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.util.AppUtils;

final class OfflineHandler extends Handler {
	final OfflineDataManageActivity activity;

	OfflineHandler(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
			// The counters are static fields of DownloadStateConstants. The refresh runs only on
			// the exact step to zero, so an extra message takes a counter negative with no
			// refresh.
			DownloadStateConstants.downloadingCount--;
			if (DownloadStateConstants.downloadingCount == 0)
			{
				OfflineDataManageActivity.startRefreshCityTask(activity);
				OfflineDataManageActivity.startRefreshSelectedTask(activity);
			}
			break;
		// Once the finished count reaches zero, the selected group is refreshed and
		// selectedGroupPosition is reset to -1.
		case 3:
			DownloadStateConstants.finishedCount--;
			if (DownloadStateConstants.finishedCount == 0)
			{
				OfflineDataManageActivity.startRefreshGroupTask(activity,
						DownloadStateConstants.selectedGroupPosition);
				DownloadStateConstants.selectedGroupPosition = -1;
			}
			break;
		case 1001:
			if (msg.obj != null) {
				activity.cityList = (CityListModel) msg.obj;
				OfflineDataManageActivity.startLoadCityListTask(activity,
						activity.cityList);
			} else {
				{
					activity.dismissLoading();
					AppUtils.showToast(
							App.getContext(),
							activity.getString(R.string.offlinedata_manage_citylist_fail),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}
}
