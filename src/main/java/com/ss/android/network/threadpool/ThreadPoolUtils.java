/*
 * Holds two process-wide thread pools and builds everything else on them. execute and submit send
 * work to the io pool, which grows without limit, while the cpu pool keeps a fixed number of
 * threads. The rx schedulers wrap one pool or the other, and two handlers are created lazily on
 * first use: one for the main thread and one for a single dedicated looper thread. Many getters
 * hand out the same object, so callers using different names still share one pool.
 */
package com.ss.android.network.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The app's shared thread pools: an unbounded pool for blocking io and network work, a pool sized
 * to the cpus for computing, and rx schedulers and handlers over them.
 */
public class ThreadPoolUtils {

    /**
     * Each pool gets its own factory and counter, so threads are numbered per pool, e.g. ss-io-1,
     * ss-io-2, ss-cpu-1; daemon threads do not keep the JVM from exiting.
     */
    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * availableProcessors can report 1; with the floor of 2, a single-core device still gets two
     * cpu threads.
     */
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    /** Blocking work (disk, network): grows as needed, idle threads end after a minute. */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory("ss-io"));

    /**
     * This is the same object as EXECUTOR, so shutting down either one stops both.
     */
    public static final ExecutorService DEFAULT_EXECUTOR = EXECUTOR;

    /**
     * Core and maximum size are equal and the queue is unbounded, so there are never more than
     * CPU_COUNT threads and extra tasks wait in the queue. The 60 second keep-alive only affects
     * threads above the core size, so it does not apply here.
     */
    private static final ExecutorService CPU_EXECUTOR = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory("ss-cpu"));

    /**
     * Schedulers.from wraps the executor, so rx work on IO_SCHEDULER runs on the same threads as
     * execute() and submit().
     */
    private static final Scheduler IO_SCHEDULER = Schedulers.from(EXECUTOR);
    private static final Scheduler CPU_SCHEDULER = Schedulers.from(CPU_EXECUTOR);

    /**
     * The fields are volatile so the double-checked lazy creation in the getters publishes a fully
     * built Handler to other threads.
     */
    private static volatile Handler sMainHandler;
    private static volatile Handler sBackgroundHandler;

    /**
     * The io pool's SynchronousQueue holds no tasks, so each task either goes to an idle thread or
     * starts a new one and never waits in a queue.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Unlike execute, an exception thrown by the runnable is held in the returned Future instead
     * of reaching the thread.
     */
    public static Future<?> submit(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }

    public static ExecutorService getCpuExecutor() {
        return CPU_EXECUTOR;
    }

    /**
     * getIoScheduler and the nine getters below it all return IO_SCHEDULER; backgroundScheduler is
     * the io pool here, not the cpu pool.
     */
    public static Scheduler getIoScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler io() {
        return IO_SCHEDULER;
    }

    public static Scheduler ioScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler getScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler scheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler backgroundScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler getBackgroundScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler requestScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler getNetworkScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler networkScheduler() {
        return IO_SCHEDULER;
    }

    public static Scheduler getCpuScheduler() {
        return CPU_SCHEDULER;
    }

    /** A handler on the main thread. */
    public static Handler getMainHandler() {
        // The check outside the lock avoids synchronizing on every call; the second check inside
        // the lock stops two threads from each creating a handler.
        if (sMainHandler == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /**
     * This is the main-thread handler, not the background one.
     */
    public static Handler getHandler() {
        return getMainHandler();
    }

    /** A handler on one shared background thread, for short work that must run in order. */
    public static Handler getBackgroundHandler() {
        if (sBackgroundHandler == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sBackgroundHandler == null) {
                    // The thread is started before getLooper is called, because getLooper waits
                    // for the looper of a started thread. It is never quit here, so every post
                    // shares this one thread and runs in order.
                    HandlerThread thread = new HandlerThread("ss-background");
                    thread.start();
                    sBackgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sBackgroundHandler;
    }
}
