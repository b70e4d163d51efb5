package com.baidu.bus.db.bean;

import android.util.Log;

import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class POIHistoryRecord {
    public static final String ID = "";

    public static final String CITY_ID = "cityId";

    public static final String IS_ONLINE = "isOnline";

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public int catId;

    @DatabaseField
    public String cityId;

    @DatabaseField
    public String city;

    @DatabaseField
    public String district;

    @DatabaseField
    public String desc;

    @DatabaseField
    public String name;

    @DatabaseField
    public double longitude;

    @DatabaseField
    public double latitude;

    @DatabaseField
    public boolean isOnline; // true表示在线，false表示离线

    private static final int MAX_SAVE_HISTORY_NUMBER = 10;

    public static boolean insert(PoiInfo poiInfo, boolean online) {

        GlobalDbHelper helper = GlobalDbHelper.getInstance(App.getContext());
        try {
            Dao dao = helper.getPoiHistoryDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(IS_ONLINE, online);
            List<POIHistoryRecord> recordList = dao.query(where.prepare());

            if (recordList != null && recordList.size() >= MAX_SAVE_HISTORY_NUMBER) {
                dao.delete(recordList.get(0));
            }

            where = queryBuilder.where();
            where.eq(ID, poiInfo.id);
            where.and();
            where.eq(IS_ONLINE, online);

            POIHistoryRecord record = (POIHistoryRecord)dao
                    .queryForFirst(queryBuilder.prepare());
            if (record != null) {
                dao.delete(record);
            }

            POIHistoryRecord poiRecord = new POIHistoryRecord();
            poiRecord.isOnline = online;
            poiRecord.id = poiInfo.id;
            poiRecord.catId = poiInfo.catId;
            poiRecord.cityId = Integer.toString(poiInfo.cityId);
            poiRecord.city = poiInfo.city;
            poiRecord.district = poiInfo.district;
            poiRecord.desc = poiInfo.desc;
            poiRecord.name = poiInfo.name;
            poiRecord.longitude = poiInfo.longitude;
            poiRecord.latitude = poiInfo.latitude;

            dao.create(poiRecord);
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            return false;
        }
        helper.close();

        return true;
    }

    public static List<PoiInfo> queryAll(boolean online) {
        List<PoiInfo> historys = new ArrayList<PoiInfo>();
        GlobalDbHelper helper = GlobalDbHelper.getInstance(App.getContext());
        Dao dao;
        try {
            dao = helper.getPoiHistoryDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(CITY_ID, App.getDataManager().getLastCityId());
            where.and();
            where.eq(IS_ONLINE, online);
            List<POIHistoryRecord> recordList = dao.query(queryBuilder.prepare());

            if (recordList != null) {
                for (int size = recordList.size() - 1; size >= 0; size--) {
                    POIHistoryRecord history = recordList.get(size);
                    if (history != null) {
                        PoiInfo poiInfo = new PoiInfo();
                        history.isOnline = online;
                        poiInfo.id = history.id;
                        poiInfo.catId = history.catId;
                        poiInfo.cityId = Integer.parseInt(history.cityId);
                        poiInfo.city = history.city;
                        poiInfo.district = history.district;
                        poiInfo.desc = history.desc;
                        poiInfo.name = history.name;
                        poiInfo.longitude = history.longitude;
                        poiInfo.latitude = history.latitude;

                        historys.add(poiInfo);
                    }
                }
            }
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
        helper.close();
        return historys;
    }

    public static boolean deleteAll(boolean online) {
        GlobalDbHelper helper = GlobalDbHelper.getInstance(App.getContext());
        try {
            DeleteBuilder deleteBuilder = helper.getPoiHistoryDao()
                    .deleteBuilder();
            deleteBuilder.where().eq(IS_ONLINE, online);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.error("", Log.getStackTraceString(e));
            return false;
        }
        helper.close();

        return true;
    }

}
