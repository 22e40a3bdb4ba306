/*
 * Holds no state; stop has an empty body, so it may be called any number of times, or never, with
 * no effect.
 */
package com.example.vtion.lanzhanggui.utils;

/**
 * A screen's sensor listener registration; stop releases it. MainActivity keeps one and stops it
 * when it is destroyed, but nothing in the app registers a listener, so there is nothing to release.
 */
public class SensorManagerHelper {

    public static final String TAG = "SensorManagerHelper";

    public void stop() {
    }
}
