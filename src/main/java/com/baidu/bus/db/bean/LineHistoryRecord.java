/*
 * ORMLite row in global.db for a line history entry, keyed by line name so each name is stored
 * once, with its city, an online flag and two ids.
 */
package com.baidu.bus.db.bean;

import com.j256.ormlite.field.DatabaseField;

public class LineHistoryRecord {
    public static final String CITY_ID = "cityId";

    @DatabaseField(id = true)
    public String lineName;

    @DatabaseField
    public String cityId;

    @DatabaseField
    public boolean isOnline; // true表示在线，false表示离线

    @DatabaseField
    public String backId;

    @DatabaseField
    public String lineId;
}
