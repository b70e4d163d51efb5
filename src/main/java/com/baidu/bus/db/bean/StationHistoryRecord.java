/*
 * Keeps recently chosen stations as ORMLite rows in global.db, split by an online flag, and copies
 * them to and from Station objects. Each static method takes the shared GlobalDbHelper, uses its
 * station history Dao and closes the helper on success. insertHistory replaces any row with the
 * same id and then caps the rows per flag at ten. queryHistory returns the current city's rows in
 * reverse query order, and deleteHistory clears one flag's rows. GlobalDbHelper drops and
 * recreates this table on a version upgrade.
 */
package com.baidu.bus.db.bean;

import android.util.Log;

import com.baidu.bus.application.App;
import com.baidu.bus.db.GlobalDbHelper;
import com.baidu.bus.route.Station;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StationHistoryRecord {
    public static final String LOGTAG = "StationHistoryRecord";

    /**
     * Column names matching the fields, used in the queries below.
     */
    public static final String ID = "id";

    public static final String CITY_ID = "cityId";

    public static final String IS_ONLINE = "isOnline";

    /**
     * Primary key: create fails for an id that is already stored, so insertHistory deletes the old
     * row first.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public int catId;

    @DatabaseField
    public String cityId;

    @DatabaseField
    public String city;

    @DatabaseField
    public double latitude;

    @DatabaseField
    public double longitude;

    @DatabaseField
    public String district;

    @DatabaseField
    public String name;

    /**
     * Filled from Station.distance and copied back to it.
     */
    @DatabaseField
    public double nearByDistance;

    @DatabaseField
    public String desc;

    /**
     * Holds Station.subDesc.
     */
    @DatabaseField
    public String descSubway;

    @DatabaseField
    public String fullName;

    @DatabaseField
    public boolean isOnline; // true表示在线，false表示离线

    /**
     * Cap on stored rows per online flag, across all cities.
     */
    private static final int MAX_SAVE_HISTORY_NUMBER = 10;

    public static boolean insertHistory(Station stationRecord, boolean isOnline) {
        GlobalDbHelper helper = GlobalDbHelper.getInstance(App.getContext());
        try {
            Dao dao = helper.getStationHistoryDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(ID, stationRecord.id);
            where.and();
            where.eq(IS_ONLINE, isOnline);
            // Looks for a stored copy with the same id and flag; deleting it lets the new copy be
            // created below.
            StationHistoryRecord dbRecord = (StationHistoryRecord)dao
                    .queryForFirst(queryBuilder.prepare());
            if (dbRecord != null) {
                dao.delete(dbRecord);
            }

            // The count is taken after the duplicate is gone. Example: ten rows are stored and one
            // of them is this station; removing it leaves nine, no trim happens, and create brings
            // the count back to ten.
            List<StationHistoryRecord> recordList = dao.queryForEq(IS_ONLINE, isOnline);
            if (recordList != null && recordList.size() >= MAX_SAVE_HISTORY_NUMBER) {
                // Removes the first row the query returns for this flag, from any city.
                dao.delete(recordList.get(0));
            }

            StationHistoryRecord record = new StationHistoryRecord();
            record.catId = stationRecord.catId;
            record.city = stationRecord.city;
            // The city id is stored as a string and parsed back in queryHistory.
            record.cityId = Integer.toString(stationRecord.cityId);
            record.desc = stationRecord.desc;
            record.descSubway = stationRecord.subDesc;
            record.district = stationRecord.district;
            record.fullName = stationRecord.fullName;
            record.id = stationRecord.id;
            record.isOnline = isOnline;
            record.latitude = stationRecord.latitude;
            record.longitude = stationRecord.longitude;
            record.name = stationRecord.name;
            record.nearByDistance = stationRecord.distance;

            dao.create(record);

        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            return false;
        }
        helper.close();
        return true;
    }

    public static List<Station> queryHistory(boolean isOnline) {
        GlobalDbHelper helper = GlobalDbHelper.getInstance(App.getContext());

        List<Station> resultList = new ArrayList<Station>();

        Dao dao;
        try {
            dao = helper.getStationHistoryDao();

            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(CITY_ID, App.getDataManager().getLastCityId());
            where.and();
            where.eq(IS_ONLINE, isOnline);
            // Reads only rows whose city matches the last used city and whose flag matches.
            List<StationHistoryRecord> list = dao.query(queryBuilder.prepare());

            if (list != null) {
                // Iterates backwards so the rows come out in reverse of the query order.
                for (int size = list.size() - 1; size >= 0; size--) {
                    StationHistoryRecord record = list.get(size);
                    if (record != null) {
                        Station station = new Station();
                        station.catId = record.catId;
                        station.city = record.city;
                        station.cityId = Integer.parseInt(record.cityId);
                        station.desc = record.desc;
                        station.subDesc = record.descSubway;
                        station.district = record.district;
                        station.fullName = record.fullName;
                        station.id = record.id;
                        station.latitude = record.latitude;
                        station.longitude = record.longitude;
                        station.name = record.name;
                        station.distance = record.nearByDistance;

                        resultList.add(station);
                    }
                }
            }

        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
        }
        // Also reached after a logged SQLException, returning whatever was collected, which is
        // empty when the query itself failed.
        helper.close();

        return resultList;
    }

    public static boolean deleteHistory(boolean isOnline) {
        GlobalDbHelper helper = GlobalDbHelper.getInstance(App.getContext());
        try {
            DeleteBuilder deleteBuilder = helper.getStationHistoryDao()
                    .deleteBuilder();
            // Deletes every row with this flag, in all cities.
            deleteBuilder.where().eq(IS_ONLINE, isOnline);
            deleteBuilder.delete();
        } catch (SQLException e) {
            // Logged at info level under LOGTAG, while the other methods use Logger.error.
            Log.i(LOGTAG, Log.getStackTraceString(e));
            return false;
        }
        helper.close();
        return true;
    }
}
