/*
 * Asks the user to confirm downloading one city's data, building the message from two string
 * resources around the city name. It keeps up to three view holders, any of which may be null, so
 * DownloadConfirmListener can reset each on-screen row for the city once the download starts.
 */
package com.baidu.bus.activity;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.route.UpdateState;

final class DownloadConfirmDialog {
	final OfflineDataManageActivity activity;
	DownloadViewHolder firstHolder;
    UpdateState item;
    DownloadViewHolder secondHolder;
    DownloadViewHolder thirdHolder;
	
	public DownloadConfirmDialog(final OfflineDataManageActivity activity,UpdateState item, DownloadViewHolder firstHolder, DownloadViewHolder secondHolder ,DownloadViewHolder thirdHolder)
	{
		 super();
	        this.activity = activity;
	        this.item = item;
	        this.firstHolder = firstHolder;
	        this.secondHolder = secondHolder;
	        this.thirdHolder = thirdHolder;
	}
	
	
	 public final void show()
	    {
	        CustomDialog customdialog = new CustomDialog(activity, activity.getString(R.string.data_update_title_nodata), (new StringBuilder(String.valueOf(activity.getString(R.string.data_update_msg_nodata_one)))).append(item.name).append(activity.getString(R.string.data_update_msg_nodata_two)).toString(), R.drawable.icon_xiazai, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
	        // Only the left button, passed the confirm text, gets a listener.
	        customdialog.setLeftClickListener(new DownloadConfirmListener(this, customdialog));
	        customdialog.show();
	    }
}
