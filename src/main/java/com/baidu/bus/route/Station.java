/*
 * A PoiInfo extended with a full name, a distance and a second description, plus a converter that
 * builds Station objects from offline RStation entities in list order.
 */
package com.baidu.bus.route;

import com.baidu.bus.application.App;
import com.baidu.bus.offline.entity.RStation;
import com.baidu.bus.offline.entity.enums.StationType;

import java.util.ArrayList;
import java.util.List;

public final class Station extends PoiInfo {

    public String fullName;
    public double distance;
    /**
     * Sub-description of this station
     */
    public String subDesc;

    /**
     * Converts RStation entries in order. Each gets the current city id, parsed with
     * Integer.parseInt, which throws if the stored id is not numeric.
     */
    public static List fromRStations(List list) {
        List results = new ArrayList();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            RStation station = (RStation)list.get(index);
            Station result = new Station();
            // The numeric entity id is stored as its decimal string.
            result.id = String.valueOf(station.getId());
            result.name = station.getName();
            result.fullName = station.getFullname();
            result.longitude = station.getGeoX();
            result.latitude = station.getGeoY();
            result.desc = station.getDesc();
            result.subDesc = station.getDesc2();
            // The last city id is read and parsed again for every entry in the list.
            result.cityId = Integer.parseInt(App.getDataManager().getLastCityId());
            StationType type = station.getStationType();
            // Only NORMAL and SUBWAY get a type code, 524 and 518 respectively; any other
            // StationType leaves type as this method found it.
            if (type == StationType.NORMAL) {
                result.type = 524;
            } else if (type == StationType.SUBWAY) {
                result.type = 518;
            }
            result.selected = false;
            results.add(result);
        }
        return results;
    }

    /**
     * Adds nothing beyond PoiInfo's clone for the fields declared here.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
