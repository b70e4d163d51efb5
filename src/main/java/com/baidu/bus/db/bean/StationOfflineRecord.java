/*
 * ORMLite row for an offline station, keyed by station id, with its name, owning line, type, city
 * id and an online flag; GlobalDbHelper drops its table on upgrade.
 */
package com.baidu.bus.db.bean;

import com.baidu.bus.offline.entity.enums.StationType;
import com.j256.ormlite.field.DatabaseField;

public class StationOfflineRecord {
    public static final String CITY_ID = "cityId";

    @DatabaseField(id = true)
    public String stationID; // 站点id

    @DatabaseField
    public String stationName; // 站点名称

    @DatabaseField
    public String desLine; // 站点所属线路

    @DatabaseField
    public StationType stationType; // 站点类型

    @DatabaseField
    public String cityId;

    @DatabaseField
    public boolean isOnline; // true表示在线，false表示离线

}
