package com.baidu.bus.route;

/**
 * Plain holder for a from and to Place, with a code and level.
 */
public final class RouteInfo {

    public String name;
    public Place from;
    public Place to;
    public int code;
    public int level;

}
