/*
 * One lazily created, shared pool serves every caller through execute, which only forwards to the
 * ThreadPoolExecutor. Its thread factory wraps each worker's run, so the priority is lowered on
 * the worker itself before any task runs.
 */
package com.example.vtion.lanzhanggui.utils;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work in a small pool whose threads have background priority, so the tasks
 * never compete with the main thread. Tasks start in the order given.
 */
public class TaskPriorityExecutor implements Executor {
    public static final String TAG = "TaskPriorityExecutor";

    private static volatile TaskPriorityExecutor sInstance;
    private final ThreadPoolExecutor mExecutor;

    private TaskPriorityExecutor() {
        // At least two threads, otherwise one per core: 1 core gives 2 threads and 8 cores give 8.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        // With core and maximum equal and an unbounded queue, extra tasks wait in the queue
        // instead of starting new threads, and no task is turned away for a full queue.
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setThreadPriority acts on the calling thread, which is why it runs
                        // inside the new thread and not in newThread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        runnable.run();
                    }
                }, TAG + "-" + mCount.incrementAndGet());
            }
        });
        // Idle threads, core ones included, end after 30 seconds, so the pool holds no threads
        // while it is unused.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static TaskPriorityExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskPriorityExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskPriorityExecutor();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
