/*
 * Extends RLine with an ordered list of the stations the line passes. Every constructor creates an
 * empty ArrayList, so getStations is non-null on a new object and addStation appends in call
 * order.
 */
package com.baidu.bus.offline.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线信息（路线+路过站点列表）.
 */
public class RLineInfo extends RLine {
    private List mStations;

    public RLineInfo() {
        mStations = new ArrayList<RStation>();
    }

    public RLineInfo(int lineSid, String startTime, String endTime, int totalPrice, String fullname, String shortName,
            String desc, int busTypeIndex, int totalLength) {
        super(lineSid, startTime, endTime, totalPrice, fullname, shortName, desc, busTypeIndex, totalLength);
        mStations = new ArrayList<RStation>();
    }

    public RLineInfo(int lineSid, String startTime, String endTime, int totalPrice, String fullname, String shortName,
            String desc, int busTypeIndex, int totalLength, String uid) {
        super(lineSid, startTime, endTime, totalPrice, fullname, shortName, desc, busTypeIndex, totalLength, uid);
        mStations = new ArrayList<RStation>();
    }

    public void addStation(RStation station) {
        mStations.add(station);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show in this object.
     */
    public List getStations() {
        return mStations;
    }

}
