/*
 * Holds one bus line's schedule times, fare, names, length, type, uid and an optional paired line
 * in mutable fields. The integer type index given to the constructors or setLineType(int) is
 * mapped through LineType.getLineType, so callers hand in raw codes and read back LineType values.
 * Fields not covered by the chosen constructor stay at Java defaults: null strings and references,
 * zero numbers.
 */
package com.baidu.bus.offline.entity;

import com.baidu.bus.offline.entity.enums.LineType;

/**
 * 公交线路信息.
 */
public class RLine {
    /**
     * Explicitly zero, the same as the default; the sid constructors and setId overwrite it.
     */
    private int mId = 0;
    private String mStartTime;      // 首班车时间
    private String mEndTime;        // 末班车时间
    private int mTotalPrice;        // 总费用
    private String mName;           // 线路名称
    private String mShortName;       // 线路简称
    private String mDesc;
    private String mUid;              // 线路uid

    /**
     * Leaves every field at its default, including a null mLineType, until setters fill them.
     */
    public RLine() {
    }

    /**
     * Stays null unless a constructor with a type index or one of the setLineType overloads runs.
     */
    private LineType mLineType;
    private int mTotalLength;           // 线路总长度
    /**
     * Another RLine linked to this one. No constructor sets it, and setPairLine does not set the
     * reverse link on the other line.
     */
    private RLine mPairLine;

    public RLine(int lineSid, String startTime, String endTime, int totalPrice, String fullname, String shortName,
            String desc, int busTypeIndex, int totalLength) {
        mId = lineSid;
        mStartTime = startTime;
        mEndTime = endTime;
        mTotalPrice = totalPrice;
        mName = fullname;
        mShortName = shortName;
        mDesc = desc;
        mLineType = LineType.getLineType(busTypeIndex);
        mTotalLength = totalLength;
    }

    /**
     * Same as the nine-argument constructor plus the uid; the shorter one leaves mUid null.
     */
    public RLine(int lineSid, String startTime, String endTime, int totalPrice, String fullname, String shortName,
            String desc, int busTypeIndex, int totalLength, String uid) {
        mId = lineSid;
        mStartTime = startTime;
        mEndTime = endTime;
        mTotalPrice = totalPrice;
        mName = fullname;
        mShortName = shortName;
        mDesc = desc;
        mUid = uid;
        mLineType = LineType.getLineType(busTypeIndex);
        mTotalLength = totalLength;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getId() {
        return mId;
    }

    public LineType getLineType() {
        return mLineType;
    }

    public String getName() {
        return mName;
    }

    public RLine getPairLine() {
        return mPairLine;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getTotalLength() {
        return mTotalLength;
    }

    public int getTotalPrice() {
        return mTotalPrice;
    }

    public String getUid() {
        return mUid;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    /**
     * The line's sid and mId are the same value; getId returns what is stored here.
     */
    public void setId(int lineSid) {
        mId = lineSid;
    }

    /**
     * Goes through the same LineType.getLineType mapping as the constructors, so both paths give
     * the same value for an index.
     */
    public void setLineType(int busTypeIndex) {
        mLineType = LineType.getLineType(busTypeIndex);
    }

    /**
     * Stores the value directly with no mapping; null is accepted and stored.
     */
    public void setLineType(LineType lineType) {
        mLineType = lineType;
    }

    public void setName(String fullname) {
        mName = fullname;
    }

    public void setPairLine(RLine pairLine) {
        mPairLine = pairLine;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setTotalLength(int totalLength) {
        mTotalLength = totalLength;
    }

    public void setTotalPrice(int totalPrice) {
        mTotalPrice = totalPrice;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

}
