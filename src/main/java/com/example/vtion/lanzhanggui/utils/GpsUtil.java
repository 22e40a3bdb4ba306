/*
 * Thin wrappers over LocationManager and Geocoder that answer three questions: whether any
 * provider is on, what the last known fix is, and which address lies at a fix. Each call looks up
 * the location service afresh. Missing services, permissions or geocoder results become false or
 * null rather than exceptions.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location service state, the last known location, and its address.
 */
public class GpsUtil {

    public static final String TAG = "GpsUtil";

    /**
     * Whether location is switched on (GPS or network location).
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = getLocationManager(context);
        if (locationManager == null) {
            return false;
        }
        // This only reports the provider switches; a true result does not mean a fix is available.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.d(TAG, "gps----->" + gps + ", network----->" + network);
        return gps || network;
    }

    /**
     * The last location known to GPS, else to the network provider; null when there is none or
     * the location permission is missing.
     */
    public static Location getGPSLocation(Context context) {
        LocationManager locationManager = getLocationManager(context);
        if (locationManager == null) {
            return null;
        }
        try {
            // Only cached fixes are read and no new one is requested, so the result can be old.
            // GPS is tried first, and the network fix is used only when GPS has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            LogUtils.d(TAG, "location----->" + location);
            return location;
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no location permission----->" + e.getMessage());
            return null;
        }
    }

    /**
     * The address at the location (province, city ...), or null when the location is null or no
     * address is known.
     */
    public static Address getAddress(Context context, Location location) {
        if (location == null) {
            return null;
        }
        // getFromLocation blocks while the address is looked up, so this should be called off the
        // main thread.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // At most one result is requested. Latitude or longitude out of range throws
            // IllegalArgumentException, which is caught below.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.e(TAG, "geocoder----->" + e.getMessage());
        }
        return null;
    }

    private static LocationManager getLocationManager(Context context) {
        // The service is looked up from the application context whatever context is passed. The
        // lookup may return null, and every caller above checks for that.
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
