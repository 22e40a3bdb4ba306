/*
 * Looks up installed apps' labels through PackageManager.
 */
package com.example.vtion.lanzhanggui.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * The installed app's label, or null when packageName is not installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Also reached when Android 11+ package visibility hides the package from this app, so
            // null does not prove the package is absent.
            return null;
        }
    }
}
