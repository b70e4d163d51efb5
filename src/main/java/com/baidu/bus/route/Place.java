/*
 * Data holder for a named place with id, address, phone, x, y and stations.
 */
package com.baidu.bus.route;

public final class Place {

    public String phone;
    public String address;
    public String x;
    public String y;
    public int code;
    public String name;
    public String id;
    public String startStation;
    public String endStation;
    public int subway;

}
