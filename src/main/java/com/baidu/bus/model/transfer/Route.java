/*
 * A candidate transfer route made of legs, filled by Gson from the "legs" array.
 */
package com.baidu.bus.model.transfer;

public class Route {

    public Leg[] legs;

}
