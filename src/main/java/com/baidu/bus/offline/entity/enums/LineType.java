/*
 * Maps integer line-type codes to SUBWAY, CIRCLE and NORMAL. getLineType decodes a stored code,
 * and toString picks the Chinese label by switching on the constant's integer value, not on the
 * constant itself.
 */
package com.baidu.bus.offline.entity.enums;

/**
 * 线路类型。
 */
public enum LineType {
    SUBWAY(1),
    CIRCLE(6),
    NORMAL(0);

    /**
     * These are the same values passed to the constructors above. Codes 2 to 5, and any other
     * unlisted value, are decoded as NORMAL.
     */
    public static final int LINETYPE_NORMAL = 0;
    public static final int LINETYPE_SUBWAY = 1;
    public static final int LINETYPE_CIRCLE = 6;
    private int mLineType;

    /** 
     * 构造函数。
     * @param lineType lineType。
     */
    private LineType(int lineType) {
        mLineType = lineType;
    }

    /**
     * lineType工厂。
     * @param ord ord。
     * @return lineType。
     */
    public static LineType getLineType(int ord) {
        LineType lineType = NORMAL;
        switch (ord) {
        case LINETYPE_NORMAL: {
            lineType = NORMAL;
            break;
        }
        case LINETYPE_SUBWAY: {
            lineType = SUBWAY;
            break;
        }
        case LINETYPE_CIRCLE: {
            lineType = CIRCLE;
            break;
        }
        default: {
            lineType = NORMAL;
        }
        }
        return lineType;
    }

    /**
     * 返回linetype。
     * @return linetype。
     */
    public final int getLineType() {
        return mLineType;
    }

    /**
     * 设置linetype。
     * @param lineType linetype。
     */
    public final void setLineType(int lineType) {
        // Changing the value on a shared constant also changes its toString. Setting it to 3, for
        // example, makes toString return "未知类型".
        mLineType = lineType;
    }

    /**
     * 返回linetype描述。
     * @return linetype描述。
     */
    @Override
    public final String toString() {
        // The labels depend only on mLineType, so a constant whose value was replaced through
        // setLineType takes the label of its new value.
        switch (mLineType) {
        case LINETYPE_NORMAL: {
            return "公交车";
        }
        case LINETYPE_SUBWAY: {
            return "地铁";
        }
        case LINETYPE_CIRCLE: {
            return "公交环线";
        }
        default: {
            return "未知类型";
        }
        }
    }
}
