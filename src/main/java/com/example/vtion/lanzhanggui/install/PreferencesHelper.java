package com.example.vtion.lanzhanggui.install;

import android.content.Context;

/**
 * The installer's settings.
 */
public class PreferencesHelper {

    private static PreferencesHelper sInstance;

    private PreferencesHelper() {
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesHelper();
        }
        return sInstance;
    }

    /**
     * The APKs this app installs (its own updates) come signed from the server, so they are
     * installed as they are: there is no setting to re-sign them.
     */
    public boolean shouldSignApks() {
        return false;
    }
}
