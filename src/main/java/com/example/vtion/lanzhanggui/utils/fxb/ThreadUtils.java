/*
 * Sends work to a shared cached thread pool or to the main thread; both executors are static and
 * created when the class loads.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * A cached pool has no thread limit: it reuses idle threads, makes new ones when all are busy,
     * and retires threads idle for 60 seconds.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper explicitly, so the class can be loaded first from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on a worker thread.
     */
    public static void runOnSubThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    /**
     * Runs the task on the main thread (at once when called there).
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
