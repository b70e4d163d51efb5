/*
 * Holds one bus option within a step: the line ridden, its boarding and alighting stations, and
 * the distance, duration and station count of the ride. The single constructor sets all six
 * fields. The setters replace them one at a time and store references rather than copies, so a
 * shared RLine or RStation changed elsewhere shows here too.
 */
package com.baidu.bus.offline.entity;

/**
 * 换乘的bus.
 */
public class Vehicle {
    private int mDistance;
    private int mDuration;
    private int mStationsNum;
    private RLine mLine;
    private RStation mFromStation;
    private RStation mToStation;

    /**
     * 换乘交通工具（公交）.
     */
    public Vehicle(int distance, int duration, int stationsNum, RLine line, RStation fromStation, RStation toStation) {
        mDistance = distance;
        mDuration = duration;
        mStationsNum = stationsNum;
        mLine = line;
        mFromStation = fromStation;
        mToStation = toStation;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getDuration() {
        return mDuration;
    }

    public RStation getFromStation() {
        return mFromStation;
    }

    /**
     * Returns the stored RLine reference itself, which may be shared with other vehicles.
     */
    public RLine getLine() {
        return mLine;
    }

    public int getStationsNum() {
        return mStationsNum;
    }

    public RStation getToStation() {
        return mToStation;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Replaces only this vehicle's boarding station; the enclosing Step keeps its own station
     * fields.
     */
    public void setFromStation(RStation fromStation) {
        mFromStation = fromStation;
    }

    public void setLine(RLine line) {
        mLine = line;
    }

    public void setStationsNum(int stationsNum) {
        mStationsNum = stationsNum;
    }

    public void setToStation(RStation toStation) {
        mToStation = toStation;
    }

}
