/*
 * Keeps one SAIPackageInstaller per application context and creates it lazily; synchronized so two
 * threads cannot both create one.
 */
package com.example.vtion.lanzhanggui.install;

import android.content.Context;

/**
 * Hands out the installer of the running application: one per application instance.
 */
public class PackageInstallerProvider {

    private static SAIPackageInstaller sInstaller;

    public static synchronized SAIPackageInstaller getInstaller(Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity, so a caller with another application context gets
        // a new installer.
        if (sInstaller == null || sInstaller.getContext() != app) {
            sInstaller = new SAIPackageInstaller(app);
        }
        return sInstaller;
    }
}
