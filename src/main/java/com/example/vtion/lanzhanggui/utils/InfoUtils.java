/*
 * Read-only lookups. The version name and code come from this app's PackageInfo, the other values
 * from Build constants or the context, and AppInfoUtils supplies the application name.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version of this app and facts about the device.
 */
public class InfoUtils {

    public static final String TAG = "InfoUtils";

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Returns "" when the package info could not be read.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Returns 0 when the package info could not be read; the value comes from the int
        // versionCode field.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getApplicationName(Context context) {
        return AppInfoUtils.getApplicationName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Android release, e.g. "14". */
    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidBrand() {
        return Build.BRAND;
    }

    public static String getAndroidManufacturer() {
        return Build.MANUFACTURER;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for basic fields only, which include versionName and versionCode; a
            // failed lookup is logged and returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "package info----->" + e.getMessage());
            return null;
        }
    }
}
