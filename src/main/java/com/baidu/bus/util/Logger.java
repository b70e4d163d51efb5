/*
 * Wraps android.util.Log: error, info and warn always forward to it. debug forwards only when
 * debugEnabled is true, and that field is false and never set, so debug calls produce nothing.
 * stackTraceOf turns a Throwable into text for error.
 */
package com.baidu.bus.util;

import android.util.Log;

public final class Logger {

    private static boolean debugEnabled = false;

    public Logger() {
    }

    public static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

}
