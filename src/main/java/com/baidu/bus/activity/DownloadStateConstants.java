/*
 * Process-wide mutable counters and a selected group position, shared through static fields.
 */
package com.baidu.bus.activity;

final class DownloadStateConstants {

    public static int downloadingCount = 0;

    public static int finishedCount = 0;

    public static int selectedGroupPosition = -1;
}
