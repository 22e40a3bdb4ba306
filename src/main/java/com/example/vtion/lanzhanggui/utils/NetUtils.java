package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetUtils {

    public static final String TAG = "NetUtils";

    /** No connected network. */
    private static final int NETWORK_NONE = -1;
    /** Connected through a mobile (or any other non-WiFi) network. */
    private static final int NETWORK_MOBILE = 0;
    /** Connected through WiFi. */
    private static final int NETWORK_WIFI = 1;

    /**
     * -1 when nothing is connected, 1 for WiFi, 0 for any other connected network.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            LogUtils.d(TAG, "network----->none");
            return NETWORK_NONE;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            LogUtils.d(TAG, "network----->wifi");
            return NETWORK_WIFI;
        }
        LogUtils.d(TAG, "network----->" + networkInfo.getTypeName());
        return NETWORK_MOBILE;
    }

    public static boolean isNetwork(Context context) {
        return getNetWorkState(context) != NETWORK_NONE;
    }
}
