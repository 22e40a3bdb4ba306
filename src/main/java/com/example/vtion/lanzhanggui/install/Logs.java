/*
 * Routes the installer's log lines to LogUtils.
 */
package com.example.vtion.lanzhanggui.install;

import android.util.Log;

import com.example.vtion.lanzhanggui.utils.LogUtils;

/**
 * The installer's log, at the app's log level (LogUtils).
 */
public class Logs {

    public static final String TAG = "SAIInstaller";

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void logException(Exception e) {
        // One error entry holding the exception's toString, a newline and its full stack trace.
        LogUtils.e(TAG, e + "\n" + Log.getStackTraceString(e));
    }
}
