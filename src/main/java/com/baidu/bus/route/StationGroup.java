package com.baidu.bus.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for a named station list; index starts at -1.
 */
public final class StationGroup {

    public List items = new ArrayList();
    public String name;
    public String desc;
    public int index = -1;

}
