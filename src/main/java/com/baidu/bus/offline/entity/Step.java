/*
 * Represents one segment of a transfer plan: instruction text, a step type and direction converted
 * from integer codes, distance, duration, station count, start and end stations, and the vehicles
 * serving it. Direction.getDirection and StepType.getStepType turn the raw ints into values in the
 * constructors and in the int-taking setters, while the overloads taking typed values store them
 * directly. Every constructor allocates the vehicle list, so addVehicle and getVehicles work on a
 * new Step.
 */
package com.baidu.bus.offline.entity;

import com.baidu.bus.offline.entity.enums.Direction;
import com.baidu.bus.offline.entity.enums.StepType;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘段.
 */
public class Step {
    private String mInstruction;        // 路段描述
    private StepType mStepType;         // 路段类型
    private int mDistance;
    private int mDuration;
    private int mStationsnum;
    private RStation mToStation;        //到达站点
    private RStation mFromStation;        //起始站点
    private Direction mDirection;
    /**
     * A raw List that addVehicle fills with Vehicle objects in call order.
     */
    private List mVehicles;

    /**
     * Leaves the type, direction and both stations null and the numbers at zero.
     */
    public Step() {
        // 换乘的bus、线路
        mVehicles = new ArrayList<Vehicle>();
    }

    /**
     * Leaves mFromStation null; use the eight-argument form or setFromStation to set it.
     */
    public Step(String instruction, int direction, int distance, int duration, int stationsnum, int stepType,
            RStation toStation) {
        mInstruction = instruction;
        mToStation = toStation;
        mDirection = Direction.getDirection(direction);
        mDistance = distance;
        mDuration = duration;
        mStationsnum = stationsnum;
        mStepType = StepType.getStepType(stepType);
        // 换乘的bus、线路
        mVehicles = new ArrayList<Vehicle>();
    }

    /**
     * Same as the seven-argument constructor plus the boarding station.
     */
    public Step(String instruction, int direction, int distance, int duration, int stationsnum, int stepType,
            RStation toStation, RStation fromStation) {
        mInstruction = instruction;
        mToStation = toStation;
        mDirection = Direction.getDirection(direction);
        mDistance = distance;
        mDuration = duration;
        mStationsnum = stationsnum;
        mStepType = StepType.getStepType(stepType);
        mVehicles = new ArrayList<Vehicle>();
        mFromStation = fromStation;
    }

    public void addVehicle(Vehicle bus) {
        mVehicles.add(bus);
    }

    public Direction getDirection() {
        return mDirection;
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

    public String getInstruction() {
        return mInstruction;
    }

    public int getStationsnum() {
        return mStationsnum;
    }

    public StepType getStepType() {
        return mStepType;
    }

    public RStation getToStation() {
        return mToStation;
    }

    /**
     * Returns the live list rather than a copy, so changes by callers show in this step.
     */
    public List getVehicles() {
        return mVehicles;
    }

    /**
     * Uses the same Direction.getDirection mapping as the constructors, so an int set here matches
     * one passed at construction.
     */
    public void setDirection(int direction) {
        mDirection = Direction.getDirection(direction);
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setFromStation(RStation fromStation) {
        mFromStation = fromStation;
    }

    public void setInstruction(String instruction) {
        mInstruction = instruction;
    }

    public void setStationsnum(int stationsnum) {
        mStationsnum = stationsnum;
    }

    /**
     * Uses the same StepType.getStepType mapping as the constructors.
     */
    public void setStepType(int stepType) {
        mStepType = StepType.getStepType(stepType);
    }

    public void setStepType(StepType stepType) {
        mStepType = stepType;
    }

    public void setToStation(RStation toStation) {
        mToStation = toStation;
    }
}
