package com.baidu.bus.route;

import com.baidu.bus.net.bean.update.DataUpdateInfo;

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
