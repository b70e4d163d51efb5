/*
 * Provides one shared ORMLite helper for the database file global.db, with reference counting
 * between its callers. Each caller gets the helper from getInstance, asks it for a table's Dao,
 * which is fetched once and cached in a field, and must call close when done. Only the last close
 * actually closes the database and drops the shared helper. onCreate creates the record tables,
 * and onUpgrade drops the two station tables and runs onCreate again.
 */
package com.baidu.bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.db.bean.DownloadRecord;
import com.baidu.bus.db.bean.GarbageRecord;
import com.baidu.bus.db.bean.LineHistoryRecord;
import com.baidu.bus.db.bean.POIHistoryRecord;
import com.baidu.bus.db.bean.StationHistoryRecord;
import com.baidu.bus.db.bean.StationOfflineRecord;
import com.baidu.bus.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public final class GlobalDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Number of getInstance calls not yet matched by close; it is static, so it spans helper
     * instances.
     */
    private static final AtomicInteger openCount = new AtomicInteger(0);
    /**
     * Shared helper, created lazily and reset to null by the last close so the next getInstance
     * builds a new one.
     */
    private static GlobalDbHelper instance = null;

    /**
     * Dao cache for each record type, filled on first use by the matching getter.
     */
    private Dao downloadDao = null;
    private Dao dataDao = null;
    private Dao lineHistoryDao = null;
    private Dao stationHistoryDao = null;
    private Dao poiHistoryDao = null;
    private Dao garbageDao = null;
    private Dao stationOfflineDao = null;

    private GlobalDbHelper(Context context) {
        // Version 3 is passed to the open helper; when an existing file has an older version, the
        // platform calls onUpgrade instead of onCreate.
        super(context, "global.db",
                null,
                3);
    }

    public static synchronized GlobalDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalDbHelper(context);
        }
        // Counted on every call, including the one that creates the helper, so each caller owes
        // exactly one close.
        openCount.incrementAndGet();
        return instance;
    }

    public Dao getDownloadDao() throws SQLException {
        if (downloadDao == null) {
            downloadDao = getDao(DownloadRecord.class);
        }
        return downloadDao;
    }

    public Dao getDataDao() throws SQLException {
        if (dataDao == null) {
            dataDao = getDao(DataRecord.class);
        }
        return dataDao;
    }

    public Dao getLineHistoryDao() throws SQLException {
        if (lineHistoryDao == null) {
            lineHistoryDao = getDao(LineHistoryRecord.class);
        }
        return lineHistoryDao;
    }

    // Really closes only when every caller of getInstance has closed it
    @Override
    public void close() {
        // Example: two callers call getInstance, so the count is 2; the first close leaves 1 and
        // nothing is closed, and the second close reaches 0 and closes the database.
        if (openCount.decrementAndGet() == 0) {
            super.close();
            downloadDao = null;
            lineHistoryDao = null;
            stationHistoryDao = null;
            poiHistoryDao = null;
            stationOfflineDao = null;
            // Cleared so a later getInstance builds a new helper instead of handing out the closed
            // one.
            instance = null;
        }
    }

    public Dao getStationHistoryDao() throws SQLException {
        if (stationHistoryDao == null) {
            stationHistoryDao = getDao(StationHistoryRecord.class);
        }
        return stationHistoryDao;
    }

    public Dao getPoiHistoryDao() throws SQLException {
        if (poiHistoryDao == null) {
            poiHistoryDao = getDao(POIHistoryRecord.class);
        }
        return poiHistoryDao;
    }

    public Dao getGarbageDao() throws SQLException {
        if (garbageDao == null) {
            garbageDao = getDao(GarbageRecord.class);
        }
        return garbageDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database,
            ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves existing tables untouched, which lets onUpgrade call
            // this method again after dropping only some tables.
            TableUtils.createTableIfNotExists(connectionSource,
                    DataRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    DownloadRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    LineHistoryRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    StationHistoryRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    GarbageRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    POIHistoryRecord.class);
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            // Rethrown unchecked because the overridden method cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The final true makes dropTable ignore errors, so dropping a table that does not
            // exist does not throw.
            TableUtils.dropTable(connectionSource, StationHistoryRecord.class,
                    true);
            TableUtils.dropTable(connectionSource, StationOfflineRecord.class,
                    true);
            // Recreates the dropped station history table; the other tables keep their rows.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Logger.error("", Logger.stackTraceOf(e));
            throw new RuntimeException(e);
        }
    }
}
