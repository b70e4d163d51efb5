/*
 * Exercises POIHistoryRecord's static store of chosen places. It keeps two separate lists,
 * selected by a boolean that the read-back reports as online. Each test first sets the city and
 * empties both lists, because the store outlives a single test. insert followed by queryAll must
 * return the PoiInfo fields as written, and inserting the same place again moves it to the front
 * instead of adding a second entry.
 */
package com.baidu.bus.db.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class POIHistoryRecordTest {

    private static PoiInfo place(String id, String name) {
        PoiInfo poi = new PoiInfo();
        poi.id = id;
        poi.name = name;
        // This cityId equals the current city set in empty().
        poi.cityId = 131;
        poi.district = "东城区";
        poi.longitude = 12959000;
        poi.latitude = 4825900;
        return poi;
    }

    /** The helper is a process-wide singleton that other tests may leave open. */
    @Before
    public void empty() {
        App.getDataManager().setLastCityId("131");
        POIHistoryRecord.deleteAll(true);
        POIHistoryRecord.deleteAll(false);
    }

    @Test
    public void historyRecordIsStoredAndReadBack() {
        assertTrue(POIHistoryRecord.insert(place("3001", "故宫博物院"), true));

        List<PoiInfo> online = POIHistoryRecord.queryAll(true);
        assertEquals(1, online.size());
        assertEquals("故宫博物院", online.get(0).name);
        assertEquals("东城区", online.get(0).district);
        assertEquals(12959000, online.get(0).longitude, 0);
        assertTrue(online.get(0).online);
        assertTrue(POIHistoryRecord.queryAll(false).isEmpty());
    }

    /** Choosing the same place again keeps one entry, the newest first. */
    @Test
    public void samePlaceIsKeptOnce() {
        POIHistoryRecord.insert(place("3001", "故宫博物院"), true);
        POIHistoryRecord.insert(place("3002", "北京动物园"), true);
        // Re-inserting 3001 after 3002 leaves two entries with 3001 first, rather than three
        // entries.
        POIHistoryRecord.insert(place("3001", "故宫博物院"), true);

        List<PoiInfo> online = POIHistoryRecord.queryAll(true);
        assertEquals(2, online.size());
        assertEquals("3001", online.get(0).id);
    }
}
