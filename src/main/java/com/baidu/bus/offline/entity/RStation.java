/*
 * Holds a bus stop's id, short name and full name, two descriptions, X/Y coordinates, type and
 * uid. The first constructor fixes the type to StationType.NORMAL; the other three map an integer
 * index through StationType.getStationType. desc2 is set only by the two longest constructors and
 * uid only by the longest; otherwise both stay null until a setter runs. toString joins the id,
 * names, type and coordinates into one line.
 */
package com.baidu.bus.offline.entity;

import com.baidu.bus.offline.entity.enums.StationType;

/**
 * 公交站点实体.
 */
public class RStation {
    private int mId;
    private String mName;
    private String mDesc;
    private String mDesc2;              // 站点的第二条描述信息
    /**
     * A double here, while QueryEngineImpl truncates query coordinates to int before calling
     * native code.
     */
    private double mGeoX;               // 公交站点的X坐标
    private double mGeoY;               // 公交站点的Y坐标
    private String mFullname;
    /**
     * The only constructor-set field that is never left null: either NORMAL or the mapped index.
     */
    private StationType mStationType;
    private String mUid;              // 站点uid

    public RStation(int stationSid, String name, String desc, double geoX, double geoY, String fullname) {
        mId = stationSid;
        mName = name;
        mDesc = desc;
        mGeoX = geoX;
        mGeoY = geoY;
        mFullname = fullname;
        mStationType = StationType.NORMAL;
    }

    /**
     * Adds a type index to the first constructor's arguments, replacing the fixed NORMAL type.
     */
    public RStation(int stationSid, String name, String desc, double geoX, double geoY, String fullname, int stationTypeIndex) {
        mId = stationSid;
        mName = name;
        mDesc = desc;
        mGeoX = geoX;
        mGeoY = geoY;
        mFullname = fullname;
        mStationType = StationType.getStationType(stationTypeIndex);
    }

    /**
     * Inserts desc2 after desc in the argument list; the geoX and geoY positions shift right by
     * one compared with the shorter forms.
     */
    public RStation(int stationSid, String name, String desc, String desc2, double geoX, double geoY, String fullname,
                    int stationTypeIndex) {
        mId = stationSid;
        mName = name;
        mDesc = desc;
        mDesc2 = desc2;
        mGeoX = geoX;
        mGeoY = geoY;
        mFullname = fullname;
        mStationType = StationType.getStationType(stationTypeIndex);
    }

    /**
     * The only constructor that sets mUid.
     */
    public RStation(int stationSid, String name, String desc, String desc2, double geoX, double geoY, String fullname,
                    int stationTypeIndex, String uid) {
        mId = stationSid;
        mName = name;
        mDesc = desc;
        mDesc2 = desc2;
        mGeoX = geoX;
        mGeoY = geoY;
        mFullname = fullname;
        mUid = uid;
        mStationType = StationType.getStationType(stationTypeIndex);
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDesc2() {
        return mDesc2;
    }

    public String getFullname() {
        return mFullname;
    }

    public double getGeoX() {
        return mGeoX;
    }

    public double getGeoY() {
        return mGeoY;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public StationType getStationType() {
        return mStationType;
    }

    public String getUid() {
        return mUid;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * The parameter is named desc, but it writes the second description, mDesc2.
     */
    public void setDesc2(String desc) {
        mDesc2 = desc;
    }

    public void setFullname(String fullname) {
        mFullname = fullname;
    }

    public void setGeoX(double geoX) {
        mGeoX = geoX;
    }

    public void setGeoY(double geoY) {
        mGeoY = geoY;
    }

    public void setId(int stationSid) {
        mId = stationSid;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Stores the value directly, bypassing the index mapping used by the constructors.
     */
    public void setStationType(StationType stationType) {
        mStationType = stationType;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    @Override
    public String toString() {
        // Omits desc, desc2 and uid. For example, id 5, name "A", fullname "B" and coordinates 1,
        // 2 give "5:A:B,<type>,(1.0,2.0)", and a null name prints as "null".
        return getId() + ":" + getName() + ":" + getFullname() + "," + getStationType() + ",(" + getGeoX() + "," + getGeoY()
                + ")";
    }
}
