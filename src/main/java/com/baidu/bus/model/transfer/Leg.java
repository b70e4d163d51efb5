/*
 * One leg of a route, with its total distance and duration and a two-level array of steps, filled
 * by Gson.
 */
package com.baidu.bus.model.transfer;

public class Leg {

    public int distance;
    public int duration;
    public Step[][] steps;

}
