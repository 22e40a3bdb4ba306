/*
 * Holds the JsBridge page's settings: EnvClient.BASE_URL decides which links stay in the page, and
 * FileClient finds where its images go.
 */
package com.example.vtion.lanzhanggui.constants.fxb;

import android.os.Environment;

import java.io.File;

/**
 * Values of the JsBridge web page (MayWebView).
 */
public class Constants {

    /**
     * A plain static so the environment setup can reassign it; its start value is copied in at
     * compile time.
     */
    public static class EnvClient {
        /**
         * Root of the app's own web pages: files under it open in the page, other files outside.
         * Follows the app's server setting (ConfigureEnvironmentUtils.configureEnvironmentParams).
         */
        public static String BASE_URL = com.example.vtion.lanzhanggui.constants.Constants.PRODUCTION_WEB_URL;
    }

    public static class FileClient {
        /**
         * The pictures folder of the shared storage, where the page's images are saved (created
         * when missing).
         */
        public static File getPicDir() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Checked on every call, so a folder deleted in the meantime is created again; mkdirs
            // also creates any missing parent folders.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }
}
