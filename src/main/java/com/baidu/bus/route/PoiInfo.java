/*
 * A plain serializable value holder for a place or stop. All fields are public and there are no
 * methods, so callers set and read the fields directly. Cloneable is declared, but clone is not
 * overridden here.
 */
package com.baidu.bus.route;

import java.io.Serializable;

/**
 * A place or station as the search, history and transfer screens pass it around (Intent extras
 * included). Coordinates are the map's Mercator values.
 */
public class PoiInfo implements Serializable, Cloneable {

    public String id;
    public String name;
    public String city;
    public String district;
    public String desc;
    public String originUid;
    /** 524: bus stop, 518: subway station, else a POI category */
    public int type;
    public int cityId;
    public int catId;
    public int iconCode;
    public double longitude;
    public double latitude;
    public boolean online;
    public boolean selected;
}
