/*
 * Initializes the analytics SDK from the application, then turns on its install and crash tracking
 * and logs that it started.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Application;

/**
 * Starts the analytics SDK; called only once the user has agreed to the privacy policy
 * (BaseApplication on later starts, LunChui on agreeing).
 */
public class SmallUtils {
    public static final String TAG = "SmallUtils";

    public static void init(Application application) {
        SensorsDataUtils.initSensorsData(application);
        SensorsDataUtils.trackAppInstall();
        SensorsDataUtils.trackAppCrash();
        LogUtils.d(TAG, "analytics started");
    }
}
