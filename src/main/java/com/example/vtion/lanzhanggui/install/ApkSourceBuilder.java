/*
 * Collects APK files for an ApkSource through chained calls. build copies the list, so the builder
 * can keep adding files without touching sources it has already built.
 */
package com.example.vtion.lanzhanggui.install;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkSourceBuilder {

    private final List<File> mApkFiles = new ArrayList<>();
    private boolean mSigningEnabled;

    public ApkSourceBuilder(Context context) {
    }

    public ApkSourceBuilder fromApkFiles(List<File> apkFiles) {
        // Lists add up across calls in call order, duplicates included; that order is the order
        // the files are later written.
        mApkFiles.addAll(apkFiles);
        return this;
    }

    public ApkSourceBuilder setSigningEnabled(boolean signingEnabled) {
        mSigningEnabled = signingEnabled;
        return this;
    }

    /**
     * @throws UnsupportedOperationException when signing is asked for: the app has no APK signer
     */
    public ApkSource build() {
        if (mSigningEnabled) {
            throw new UnsupportedOperationException("APK signing is not available");
        }
        return new ApkSource(new ArrayList<>(mApkFiles));
    }
}
