/*
 * Maps integer direction codes to the eight compass directions plus NONE, each carrying a Chinese
 * display text. getDirection turns a stored code into a constant, and toString prefixes the text
 * with "往" for display, returning an empty string for NONE.
 */
package com.baidu.bus.offline.entity.enums;

/**
 * 公交车方向类型。
 */
public enum Direction {
    NORTH("北"),
    SOUTH("南"),
    EAST("东"),
    WEST("西"),
    EN("东北方向"),
    WN("西北方向"),
    ES("东南方向"),
    WS("西南方向"),
    NONE("");

    /**
     * These codes are separate from Java's ordinal(): they run clockwise from 1 for north to 8 for
     * northwest, with 0 as undefined, while NORTH.ordinal() is 0 and EN.ordinal() is 4.
     */
    public static final int UNDEFINED_ORD = 0;
    public static final int NORTH_ORD = 1;
    public static final int EN_ORD = 2;
    public static final int EAST_ORD = 3;
    public static final int ES_ORD = 4;
    public static final int SOUTH_ORD = 5;
    public static final int WS_ORD = 6;
    public static final int WEST_ORD = 7;
    public static final int WN_ORD = 8;
    private String mDisplayName;

    /** 
     * 构造函数。
     * @param displayName 类型文字描述。
     */
    private Direction(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * 方向工厂。
     * @param ord 公交车方向ord。
     * @return 对应的方向。
     */
    public static Direction getDirection(int ord) {
        // Any code outside 0 to 8, for example 9 or -1, falls through to the default branch and
        // yields NONE.
        Direction direction = NONE;
        switch (ord) {
        case UNDEFINED_ORD: {
            direction = NONE;
            break;
        }
        case NORTH_ORD: {
            direction = NORTH;
            break;
        }
        case EN_ORD: {
            direction = EN;
            break;
        }
        case EAST_ORD: {
            direction = EAST;
            break;
        }
        case ES_ORD: {
            direction = ES;
            break;
        }
        case SOUTH_ORD: {
            direction = SOUTH;
            break;
        }
        case WS_ORD: {
            direction = WS;
            break;
        }
        case WEST_ORD: {
            direction = WEST;
            break;
        }
        case WN_ORD: {
            direction = WN;
            break;
        }
        default: {
            direction = NONE;
        }
        }
        return direction;
    }

    /**
     * 返回displayname。
     * @return displayname。
     */
    public final String getDisplayName() {
        return mDisplayName;
    }

    /**
     * 设置diaplayname。
     * @param displayName 类型文字描述。
     */
    public final void setDisplayName(String displayName) {
        // Each enum constant is a single shared instance, so this setter changes the text for
        // every user of that constant, including later toString calls.
        mDisplayName = displayName;
    }

    /**
     * 返回枚举对应的文字描述。
     * @return 枚举对应的文字描述。
     */
    @Override
    public final String toString() {
        // NONE returns an empty string, so callers can append it without a stray "往".
        if (this.equals(NONE)) {
            return "";
        }
        // For example, EN returns "往东北方向".
        return "往" + mDisplayName;
    }
}
