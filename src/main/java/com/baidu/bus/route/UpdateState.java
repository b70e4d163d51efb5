package com.baidu.bus.route;

import com.baidu.bus.net.bean.update.DataUpdateInfo;

/**
 * One city's row on the offline data screen. size is a byte count, percent the download percent,
 * dataStatus the data status code 0..6 set by OfflineDataManageActivity.updateCityState, and state
 * the shown state 0..4.
 */
public final class UpdateState {

    public String name;
    /**
     * dataStatus, size and percent start at -1; state starts at 0.
     */
    public int dataStatus = -1;
    public String url;
    public long size = -1;
    public int state = 0;
    public int percent = -1;
    public DataUpdateInfo updateInfo = null;
    public int cityId;

}
