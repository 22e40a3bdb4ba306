package com.example.vtion.lanzhanggui.utils;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Holds a sensor listener registration of a screen; stop releases it. (MainActivity keeps one
 * and stops it when it is destroyed; nothing in the app registers one yet.)
 */
public class SensorManagerHelper {

    public static final String TAG = "SensorManagerHelper";

    private SensorManager mSensorManager;
    private SensorEventListener mListener;

    /**
     * Unregisters the listener from the sensor service, if any.
     */
    public void stop() {
        if (mSensorManager != null && mListener != null) {
            mSensorManager.unregisterListener(mListener);
        }
        mSensorManager = null;
        mListener = null;
    }
}
