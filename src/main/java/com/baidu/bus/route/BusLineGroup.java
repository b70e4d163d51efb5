package com.baidu.bus.route;

import java.util.List;

/**
 * Plain holder for a named, titled group of items with a count.
 */
public final class BusLineGroup {
    public String name;
    public String title;
    public int count;
    public List items;
}
