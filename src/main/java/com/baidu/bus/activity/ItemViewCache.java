/*
 * Per-screen store shared with OfflineDataManageActivity, so a city's row can be found by its id
 * in each list where it appears.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.net.bean.update.DataUpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The city rows shown by OfflineDataManageActivity, keyed by city id: downloaded list, hot list and
 * the province groups, and the update info fetched for each city.
 */
final class ItemViewCache {
    final OfflineDataManageActivity activity;
    /**
     * Keyed by the integer city id. The same city may be present in this map and in the hot or
     * province maps at once, each entry holding its own view.
     */
    public Map<Integer, View> downloadedViews = new HashMap<Integer, View>();
    public Map<Integer, View> hotViews = new HashMap<Integer, View>();
    public Map<Integer, View> otherCityViews = new HashMap<Integer, View>();
    public Map<Integer, DataUpdateInfo> updateInfos = new HashMap<Integer, DataUpdateInfo>();

    ItemViewCache(OfflineDataManageActivity activity) {
        this.activity = activity;
    }
}
