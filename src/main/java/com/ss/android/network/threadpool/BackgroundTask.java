package com.ss.android.network.threadpool;

import android.os.Process;

import java.util.concurrent.Future;

/**
 * Work for the shared pool. Either wraps a runnable or is subclassed with run(); start() hands it
 * to the pool, where it runs at background priority unless it was made high priority.
 */
public class BackgroundTask implements Runnable {
    private final Runnable target;
    private final String name;
    private final boolean highPriority;

    public BackgroundTask() {
        this(null, null, false);
    }

    public BackgroundTask(Runnable target, String name, boolean highPriority) {
        this.target = target;
        this.name = name;
        this.highPriority = highPriority;
    }

    public String getName() {
        return name;
    }

    /** Runs the wrapped runnable; subclasses put their work here instead. */
    @Override
    public void run() {
        if (target != null) {
            target.run();
        }
    }

    public void start() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                if (name != null) {
                    thread.setName(name);
                }
                Integer oldPriority = null;
                try {
                    oldPriority = Process.getThreadPriority(Process.myTid());
                    Process.setThreadPriority(highPriority ? Process.THREAD_PRIORITY_DEFAULT
                            : Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable ignored) {
                }
                try {
                    BackgroundTask.this.run();
                } finally {
                    thread.setName(oldName);
                    if (oldPriority != null) {
                        try {
                            Process.setThreadPriority(oldPriority);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        });
    }

    public static void execute(Runnable runnable) {
        new BackgroundTask(runnable, null, false).start();
    }

    public static Future<?> submit(Runnable runnable) {
        return ThreadPoolUtils.submit(runnable);
    }
}
