// Stands in for the maker's shared thread pool (com.bytedance.frameworks.core.thread.ThreadPool): a cached pool and a single background thread.
package com.bytedance.frameworks.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService normal = Executors.newCachedThreadPool(factory("ThreadPool-normal"));
    private final ExecutorService background = Executors.newSingleThreadExecutor(factory("ThreadPool-background"));

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    public void execute(Runnable task) {
        if (task != null) {
            normal.execute(task);
        }
    }

    /** Runs tasks one after another on a low-priority thread. */
    public void executeBackground(Runnable task) {
        if (task != null) {
            background.execute(task);
        }
    }
}
