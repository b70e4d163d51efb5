/*
 * Pairs a station with an integer distance in mutable fields; the constructor and setters store
 * the given station reference rather than a copy.
 */
package com.baidu.bus.offline.entity;

/**
 * 附近站点信息（站点信息+距离）.
 */
public class NearByStation {
    private RStation mStation;
    private int mDistance;

    /**
     * 设置附近站点信息（站点信息+距离）.
     */
    public NearByStation(RStation station, int distance) {
        mStation = station;
        mDistance = distance;
    }

    public int getDistance() {
        return mDistance;
    }

    public RStation getStation() {
        return mStation;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public void setStation(RStation station) {
        mStation = station;
    }
}
