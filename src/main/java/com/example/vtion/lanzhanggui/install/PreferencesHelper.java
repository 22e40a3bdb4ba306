/*
 * Eager singleton whose settings are fixed values; every caller gets the same instance, whatever
 * context it passes.
 */
package com.example.vtion.lanzhanggui.install;

import android.content.Context;

/**
 * The installer's settings.
 */
public class PreferencesHelper {

    private static final PreferencesHelper sInstance = new PreferencesHelper();

    private PreferencesHelper() {
    }

    public static PreferencesHelper getInstance(Context context) {
        return sInstance;
    }

    /**
     * The APKs this app installs (its own updates) come signed from the server, so they are
     * installed as they are: there is no setting to re-sign them.
     */
    public boolean shouldSignApks() {
        // ApkSourceBuilder.build throws when signing is enabled, so a builder fed from this value
        // relies on it being false.
        return false;
    }
}
