/*
 * Maps one environment code to a server base, a web base and an API base. It then writes these
 * into static address fields spread over three constant classes, so every later reader picks them
 * up. All server-side fields share the one server base, while the web fields are built from the
 * web base plus fixed paths.
 */
package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.constants.Constants;
import com.tencent.liteav.Constant;

/**
 * Points the app at the servers of one environment (Constants.ENVIRONMENT_*): writes every server
 * and web address the app reads. Runs at start (BaseApplication) with the value stored under SP
 * "environment"; a change takes effect for the calls made after it.
 */
public class ConfigureEnvironmentUtils {
    public static final String TAG = "ConfigureEnvironmentUtils";

    /**
     * @param environment Constants.ENVIRONMENT_PRODUCTION or Constants.ENVIRONMENT_LOCAL; any other
     *                    value leaves the addresses as they are.
     */
    public static void configureEnvironmentParams(int environment) {
        String serverUrl;
        String webUrl;
        String wxApiUrl;
        switch (environment) {
            case Constants.ENVIRONMENT_PRODUCTION:
                serverUrl = Constants.PRODUCTION_SERVER_URL;
                webUrl = Constants.PRODUCTION_WEB_URL;
                wxApiUrl = Constants.PRODUCTION_WX_API_URL;
                break;
            case Constants.ENVIRONMENT_LOCAL:
                // This machine, by name: the server runs on the loopback interface.
                serverUrl = "http://localhost:" + Constants.LOCAL_SERVER_PORT + "/";
                // Web pages and the API come from the same local server, so in this case all three
                // bases are the same address.
                webUrl = serverUrl;
                wxApiUrl = serverUrl;
                break;
            default:
                LogUtils.d(TAG, "unknown environment----->" + environment);
                return;
        }
        // Every server field gets the same base; only the API and web addresses can differ, and
        // only in production.
        Constants.BASE_SERVER_URL = serverUrl;
        Constants.SA_SERVER_URL = serverUrl;
        Constants.COS_INFO_URL = serverUrl;
        Constants.FACE_SERVER_URL = serverUrl;
        Constants.DEFAULT_SERVER_URL = serverUrl;
        Constants.PORTAL_SERVER_URL = serverUrl;
        Constants.WX_API_URL = wxApiUrl;
        // Constant (singular, imported from another package) is a different class from Constants;
        // its splash address is built on the server base.
        Constant.SPLASH_URL = serverUrl + "funapi/";

        // Example: with web base W, BASE_URL becomes W + "fhronsapp/", MINE becomes W +
        // "fhronsapp/my" and SCREEN_URL becomes W + "proposal/screenIndex".
        Constants.BASE_URL = webUrl + "fhronsapp/";
        Constants.MINE = webUrl + "fhronsapp/my";
        Constants.SOURCE_MATERIAL_URL = webUrl + "proposal/";
        // Reads SOURCE_MATERIAL_URL, so the line before must run first.
        Constants.SCREEN_URL = Constants.SOURCE_MATERIAL_URL + "screenIndex";
        // The same-named Constants class of the fxb package is written by its full name to avoid
        // the import clash. It takes the bare web base.
        com.example.vtion.lanzhanggui.constants.fxb.Constants.EnvClient.BASE_URL = webUrl;
        LogUtils.d(TAG, "environment----->" + environment + ", server----->" + serverUrl);
    }
}
