// Stand-in for the unserved push SDK com.tencent.android.tpush: registration (no push service can be reached here).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "tpush_stand_in";
    private static final String KEY_TOKEN = "token";

    private XGPushManager() {
    }

    /**
     * Registers the device. Its token is made on the device once (a random UUID kept in the app's
     * preferences "tpush_stand_in") and is the same on every later registration. The callback gets
     * onSuccess(token, 0) on the main thread.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_TOKEN, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, saved).apply();
        }
        final String token = saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}
