/*
 * Option with label, count, and enabled and selected flags.
 */
package com.baidu.bus.route;

public final class OptionItem {

    public String label;
    public boolean enabled;
    public int count;
    public boolean selected;

}
