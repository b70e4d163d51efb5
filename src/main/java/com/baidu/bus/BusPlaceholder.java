/*
 * Declares an empty final class that has no members.
 */
package com.baidu.bus;

public final class BusPlaceholder {
}
