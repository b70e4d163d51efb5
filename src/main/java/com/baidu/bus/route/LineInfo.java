/*
 * Holder pairing a title and item list with a code and message.
 */
package com.baidu.bus.route;

import java.util.List;

public final class LineInfo {

    public String title;
    public int code;
    public String message;
    public List items;

}
