/*
 * Binds Java to the native offline bus query library, loaded once when the class initializes. Ids
 * and coordinates cross as ints, and the name queries take arrays of search segments prepared by
 * QueryEngineImpl.
 */
package com.baidu.bus.offline;

import com.baidu.bus.offline.entity.RLineInfo;

import java.util.List;

/**
 * 离线查询引擎C-API（native方法）.
 */
public class CAPI {

    public CAPI() {
    }

    static {
        // An UnsatisfiedLinkError here fails class initialization before any native method can
        // run.
        System.loadLibrary("busoffline");
    }

    public final native int openDB(String path);

    public final native int closeDB();

    public final native RLineInfo queryLineInfo(int lineId);

    public final native List queryFullMatchStation(String[] name);

    public final native List queryStation(String[] name);

    public final native List queryRoundStation(int geoX, int geoY, int radius);

    public final native List queryLinesBySid(int sid);

    public final native List queryLinesByName(String[] name);

    public final native List queryTransferInfos(int fromSid, int toSid, int strategy);

    public final native List queryTransferInfosByXY(int fromX, int fromY, int toX, int toY, int strategy);

    public final native int getEngineVersion();
}
