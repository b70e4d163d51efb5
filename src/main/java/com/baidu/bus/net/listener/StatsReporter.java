/*
 * Declares an empty final class with only the implicit constructor.
 */
package com.baidu.bus.net.listener;

public final class StatsReporter {
}
