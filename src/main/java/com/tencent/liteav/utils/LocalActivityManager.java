/*
 * One process-wide list guarded by the instance's lock: adding an activity already listed does
 * nothing, removing an unlisted one does nothing, and isEmpty reports whether any tracked screen
 * is still alive.
 */
package com.tencent.liteav.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 同屏讲解模块自己打开的界面；不为空说明讲解界面还在。
 */
public class LocalActivityManager {

    private static final LocalActivityManager sInstance = new LocalActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private LocalActivityManager() {
    }

    public static LocalActivityManager getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Closes the screens still open; each leaves the list as it is destroyed. */
    public synchronized void finishAll() {
        // The loop runs over a copy, and finish only asks each screen to close, so the list keeps
        // its entries until their removals arrive.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public synchronized boolean isEmpty() {
        return mActivities.isEmpty();
    }
}
