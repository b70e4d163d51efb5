/*
 * Describes one transfer plan: title, description, number of transfers and stations, distance,
 * duration, and an ordered list of Step segments. Every constructor creates an empty step list, so
 * getSteps is non-null on a new object and addStep appends in call order. Each constructor sets a
 * different subset of the scalar fields and leaves the rest at zero or null.
 */
package com.baidu.bus.offline.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘方案.
 */
public class Route {
    private String mDesc;
    private String mTitle;
    private int mTransferNum;

    private int mDistance;
    private int mDuration;
    private int mStationsNum;

    /**
     * A raw List that addStep fills with Step objects in the order added.
     */
    private List mSteps;

    public Route() {
        mSteps = new ArrayList<Step>();
    }

    public Route(int transferNum) {
        mTransferNum = transferNum;
        mSteps = new ArrayList<Step>();
    }

    /**
     * The argument order differs from the field order: transferNum comes first, then distance,
     * duration and stationsNum.
     */
    public Route(int transferNum, int distance, int duration, int stationsNum) {
        mDistance = distance;
        mDuration = duration;
        mStationsNum = stationsNum;
        mTransferNum = transferNum;
        mSteps = new ArrayList<Step>();
    }

    /**
     * The only constructor that sets the title and description; the other constructors leave them
     * null.
     */
    public Route(String desc, String title, int transferNum) {
        mDesc = desc;
        mTitle = title;
        mTransferNum = transferNum;
        mSteps = new ArrayList<Step>();
    }

    public void addStep(Step step) {
        mSteps.add(step);
    }

    public String getDesc() {
        return mDesc;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getStationsNum() {
        return mStationsNum;
    }

    /**
     * Returns the live list rather than a copy, so callers can add or remove steps directly.
     */
    public List getSteps() {
        return mSteps;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTransferNum() {
        return mTransferNum;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setStationsNum(int stationsNum) {
        mStationsNum = stationsNum;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTransferNum(int transferNum) {
        mTransferNum = transferNum;
    }

}
