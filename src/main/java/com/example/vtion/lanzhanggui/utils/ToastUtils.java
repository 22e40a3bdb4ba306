/*
 * show and showLong only pick the duration; the private show does the work and logs every message
 * before displaying it.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread (the JavaScript bridge and Rx workers call in from
 * background threads): the toast is always made and shown on the main thread.
 */
public class ToastUtils {

    public static final String TAG = "ToastUtils";

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context is preferred, so a posted toast does not keep an activity alive;
        // the given context is used only when it has none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LogUtils.d(TAG, "toast----->" + msg);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            // A new Handler on the main looper is made for each call, and the toast appears later,
            // after the caller has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
