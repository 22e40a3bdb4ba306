// Stand-in for the unserved push SDK com.tencent.android.tpush: registration (no push service can be reached here).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREFS = "tpush_stand_in";
    private static final String KEY_TOKEN = "token";

    private XGPushManager() {
    }

    /**
     * Registers the device. Its token is made on the device once (a random UUID kept in the app's
     * preferences "tpush_stand_in") and is the same on every later registration. The callback gets
     * onSuccess(token, 0) on the main thread, and the app's push receiver gets the register feedback
     * (see XGPushBaseReceiver).
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_TOKEN, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, saved).apply();
        }
        final String token = saved;
        if (XGPushConfig.isDebug()) {
            Log.d(TAG, "registered, token " + token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
                feedback.setPackage(app.getPackageName());
                feedback.putExtra("feedback", "register");
                feedback.putExtra("error_code", 0);
                feedback.putExtra("token", token);
                app.sendBroadcast(feedback);
            }
        });
    }
}
