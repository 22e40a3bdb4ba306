/*
 * Small static helpers for checking an activity's state and opening another activity for a result.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen helpers.
 */
public class ActivityUtils {

    public static final String TAG = "ActivityUtils";

    /**
     * True when the screen is gone or going: null, finishing or destroyed.
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Opens cls with an intent that has no extras; the result comes back to activity's
     * onActivityResult with the same requestCode.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }
}
