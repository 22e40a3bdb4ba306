/*
 * Wraps `android.util.Log` with a static threshold: each method prints only when `level` is at or
 * below that method's severity.
 */
package com.example.vtion.lanzhanggui.utils;

import android.util.Log;

public class LogUtils {

    public static final int NOTHING = 0;
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int DISABLE = 6;

    /**
     * The default `DISABLE` (6) is above `ERROR` (5), so nothing prints. Setting `DEBUG` (2) lets
     * d, i, w and e through while v stays silent.
     */
    public static int level = DISABLE;

    public static void v(String tag, String msg) {
        if (level <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= ERROR) {
            Log.e(tag, msg);
        }
    }
}
