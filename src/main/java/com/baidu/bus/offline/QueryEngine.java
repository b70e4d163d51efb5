package com.baidu.bus.offline;

import com.baidu.bus.offline.entity.RLineInfo;

import java.util.List;

/**
 * Interface for Query Engine.
 */
public interface QueryEngine {
    /**
     * Query Engine version.
     */
    public int getEngineVersion();

    /**
     * open the offline data DB.
     */
    public void openDB(String offlineDataDBPath);

    /**
     * Disconnect to offline data DB.
     */
    public void closeDB() throws java.io.IOException, QueryEngineException;

    /**
     * by line id.
     */
    public RLineInfo queryLineInfo(String lineId);

    /**
     * by name.
     */
    public List queryStation(String stationName, boolean exactMatch);

    /**
     * 根据坐标查询站点信息.
     */
    public List queryRoundStation(double midMetorX, double midMetorY, double radius);

    /**
     * by lineName.
     */
    public List queryLinesByName(String lineName);

    /**
     * by SID.
     */
    public List queryLinesBySid(String sid);

    /**
     * by SID.
     * @param resultType 返回结果的类型.
     */
    public List queryTransferInfos(String fromSid, String toSid, int resultType);

    /**
     * 根据坐标查询公交路线.
     *
     * @param resultType 返回结果的类型.
     */
    public List queryTransferInfosByXY(int fromX, int fromY, int toX, int toY, int resultType);
}
