/*
 * Maps integer step codes to walking or bus steps of a route. getStepType decodes a stored code,
 * and toString returns the Chinese display text.
 */
package com.baidu.bus.offline.entity.enums;

/**
 * 路径踏步类型。
 */
public enum StepType {
    WALK("步行"),
    BUS("公交");

    /**
     * The codes do not follow declaration order: BUS is 0 and WALK is 1, although WALK.ordinal()
     * is 0. Decode through getStepType rather than values()[code].
     */
    public static final int STEP_TYPE_BUS = 0;
    public static final int STEP_TYPE_WALK = 1;
    private String mDisplayName;

    /** 
     * 构造函数。
     * @param displayName displayname。
     */
    private StepType(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * steptype工厂。
     * @param ord ord。
     * @return stepType。
     */
    public static StepType getStepType(int ord) {
        // Any code other than 1 is treated as a bus step, including negative values.
        StepType stepType = BUS;
        switch (ord) {
        case STEP_TYPE_BUS: {
            stepType = BUS;
            break;
        }
        case STEP_TYPE_WALK: {
            stepType = WALK;
            break;
        }
        default: {
            stepType = BUS;
        }
        }
        return stepType;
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
        // The constant is shared, so this text change is seen by every later getDisplayName and
        // toString call.
        mDisplayName = displayName;
    }

    /**
     * 返回枚举对应的文字描述。
     * @return 枚举对应的文字描述。
     */
    @Override
    public final String toString() {
        return mDisplayName;
    }
}
