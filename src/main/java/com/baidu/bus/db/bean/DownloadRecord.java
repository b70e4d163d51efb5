/*
 * ORMLite row in global.db for a city data download: generated id, city id and name, local and
 * download paths, checksum, version, size, engine version and description. Serializable lets a
 * record be serialized as a whole; CITY_ID names the city column.
 */
package com.baidu.bus.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DownloadRecord implements Serializable {

    public static final String CITY_ID = "cityId";

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String cityId;

    @DatabaseField
    public String cityName;
    @DatabaseField
    public String localPath;
    @DatabaseField
    public String MD5;
    @DatabaseField
    public long version;
    @DatabaseField
    public long size;
    @DatabaseField
    public int engineVersion;
    @DatabaseField
    public String description;
    @DatabaseField
    public String downLoadPath;

}
