/*
 * Maps integer station-type codes to SUBWAY or NORMAL. getStationType decodes a stored code, and
 * toString picks the Chinese label from the constant's integer value.
 */
package com.baidu.bus.offline.entity.enums;

/**
 * 站点类型。
 */
public enum StationType {
    SUBWAY(1),
    NORMAL(0);

    /**
     * The codes equal the constructor values. Any other code, such as 2, is decoded as NORMAL.
     */
    public static final int STATION_TYPE_NORMAL = 0;
    public static final int STATION_TYPE_SUBWAY = 1;
    private int mStationType;

    /** 
     * 构造函数。
     * @param stationType stationtype。
     */
    private StationType(int stationType) {
        mStationType = stationType;
    }

    /**
     * stationtype工厂。
     * @param ord ord。
     * @return stationtype。
     */
    public static StationType getStationType(int ord) {
        StationType stationType = NORMAL;
        switch (ord) {
        case STATION_TYPE_NORMAL: {
            stationType = NORMAL;
            break;
        }
        case STATION_TYPE_SUBWAY: {
            stationType = SUBWAY;
            break;
        }
        default: {
            stationType = NORMAL;
        }
        }
        return stationType;
    }

    /**
     * 返回stationtype。
     * @return stationtype。
     */
    public final int getStationType() {
        return mStationType;
    }

    /**
     * 设置stationtype。
     * @param stationType stationtype。
     */
    public final void setStationType(int stationType) {
        // The constant is shared, so this changes the code and the toString label for every user.
        // An unlisted value gives "未知类型".
        mStationType = stationType;
    }

    /**
     * 返回stationtype描述。
     * @return stationtype描述。
     */
    @Override
    public final String toString() {
        switch (mStationType) {
        case STATION_TYPE_NORMAL: {
            return "公交车站";
        }
        case STATION_TYPE_SUBWAY: {
            return "地铁站";
        }
        default: {
            return "未知类型";
        }
        }
    }
}
