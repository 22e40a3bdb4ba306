/*
 * Every call is posted to the main looper, so calls take effect in order and the static sToast is
 * touched only on the main thread, which lets the previous toast be cancelled without locking. The
 * application context is taken before posting, so the toast does not hold the calling screen.
 */
package com.tencent.liteav.tuiroom.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The room's toast: callable from any thread; a new message replaces the one still showing
 * instead of queueing behind it.
 */
public class CustomToast {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(Context context, final String text) {
        final Context appContext = context.getApplicationContext();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }
}
