/*
 * Fetches one city's update info through a new DataUpdateRequest. A non-null result is stored in
 * viewCache.updateInfos under updateInfoLock. The task then sends an empty message with the
 * caller's chosen what code to the activity's handler, whether or not the fetch returned data.
 */
package com.baidu.bus.activity;

import android.os.Message;

import com.baidu.bus.request.DataUpdateRequest;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.net.bean.update.DataUpdateInfo;

final class UpdateCheckTask implements Runnable {
    
    final OfflineDataManageActivity activity;

    public UpdateCheckTask(OfflineDataManageActivity activity, UpdateState cityInfo, int messageWhat) {
        this.activity = activity;
        this.cityInfo = cityInfo;
        this.messageWhat = messageWhat;
    }

	private DataUpdateRequest updateClient;
	
	private UpdateState cityInfo;
	private int messageWhat;
	
	@Override
	public final void run() {
		updateClient = new DataUpdateRequest();
		String id = Integer.toString(cityInfo.cityId);
		// A null result leaves any earlier entry for this city in updateInfos in place.
		DataUpdateInfo updateInfo = updateClient.fetchUpdateInfo(id);
		if (updateInfo != null) {
			// Writes to updateInfos hold the activity's updateInfoLock, so readers must take the
			// same lock.
			synchronized (activity.updateInfoLock) {
				activity.viewCache.updateInfos.put(cityInfo.cityId, updateInfo);
			}
		}
		
		Message msg = new Message();
		msg.what = messageWhat;
		// The message goes out even when nothing was stored, so the handler runs for both outcomes
		// and has to check updateInfos itself.
		activity.handler.sendMessage(msg);
	}
}
