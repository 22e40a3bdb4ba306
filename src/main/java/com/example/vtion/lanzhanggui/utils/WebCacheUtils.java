/*
 * Measures and empties the internal and external cache folders by walking them recursively:
 * folderSize sums file lengths, and deleteContents removes entries depth-first. Either folder may
 * be missing, and both helpers then count or delete nothing for it.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 网页缓存：the app's cache folders (internal and external), where the WebView keeps its HTTP
 * cache and the app its downloaded web resources and share files.
 */
public class WebCacheUtils {
    public static final String TAG = "WebCacheUtils";

    /**
     * The size of the cache, e.g. "0B", "12.50KB", "3.20MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        double value = size;
        // Divides by 1024 up to GB at most: 1536 bytes gives "1.50KB", 500 gives "500B", and sizes
        // past 1024 GB stay in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Deletes everything inside the cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        // The size is measured again after deleting, so the log shows what could not be removed.
        LogUtils.d(TAG, "cache cleared, now " + getTotalCacheSize(context));
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null or unlistable folder ends the walk.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder's contents go first, since File.delete fails on a folder that is not empty.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
