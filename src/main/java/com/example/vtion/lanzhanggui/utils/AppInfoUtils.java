/*
 * Reads facts about the running app. Two methods take a caller's context: the launcher label and
 * whether notifications are allowed. The package name and the Linux user id come from the
 * application-wide context of BaseApplication, so they need no caller context.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.core.app.NotificationManagerCompat;

import com.example.vtion.lanzhanggui.application.BaseApplication;

/**
 * Facts about this app.
 */
public class AppInfoUtils {

    public static final String TAG = "AppInfoUtils";

    /**
     * The app's label as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // getApplicationLabel resolves the label whether it is a resource or a literal string.
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isEnabledNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getAppPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    public static int getAppUid() {
        // The Linux user id the system assigned to this package, shared by all of its processes.
        return BaseApplication.getContext().getApplicationInfo().uid;
    }
}
