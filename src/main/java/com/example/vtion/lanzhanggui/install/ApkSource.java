/*
 * Carries the APK file list for one install. ApkSourceBuilder hands the constructor a fresh copy,
 * so later builder calls leave it unchanged.
 */
package com.example.vtion.lanzhanggui.install;

import java.io.File;
import java.util.List;

/**
 * The APK files of one installation, written into one PackageInstaller session.
 */
public class ApkSource {

    private final List<File> mApkFiles;

    ApkSource(List<File> apkFiles) {
        mApkFiles = apkFiles;
    }

    List<File> getApkFiles() {
        return mApkFiles;
    }
}
