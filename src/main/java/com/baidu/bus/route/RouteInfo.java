package com.baidu.bus.route;

/**
 * A line by name with its one or two directions (from, to): subway is 1 for a subway line,
 * oneWay is 1 when there is no second direction.
 */
public final class RouteInfo {

    public String name;
    public Place from;
    public Place to;
    public int subway;
    public int oneWay;

}
