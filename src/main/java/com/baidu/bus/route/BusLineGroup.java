package com.baidu.bus.route;

import java.util.List;

/**
 * An offline line's first and last bus times, its total price in hundredths and its stations
 * (items).
 */
public final class BusLineGroup {
    public String startTime;
    public String endTime;
    public int totalPrice;
    public List items;
}
