/*
 * Lazy singleton, using the holder idiom, that lists open activities in the order they were added;
 * every method is synchronized on the instance.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open screens (each adds itself when created and removes itself when destroyed)
 * so that all of them can be closed at once.
 */
public class ActivityManager {

    public static final String TAG = "ActivityManager";

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return ActivityManagerHolder.sInstance;
    }

    private static class ActivityManagerHolder {
        private static final ActivityManager sInstance = new ActivityManager();
    }

    public synchronized void addActivity(Activity activity) {
        // Null and already-held activities are skipped, so each appears only once.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
        LogUtils.d(TAG, "activities----->" + mActivities.size());
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
        LogUtils.d(TAG, "activities----->" + mActivities.size());
    }

    /**
     * Finishes every screen still held, newest first, and forgets them.
     */
    public synchronized void finishAllActivity() {
        // Copied and cleared first, so removeActivity calls made as the activities are destroyed
        // find nothing left and cannot disturb this loop.
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        // Walking from the end finishes the most recently added screen first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Skips screens that are already finishing, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
