/*
 * Requests wait in an insertion-ordered map, and schedule moves the oldest into the running set
 * and onto a pool of maxRunning daemon threads. Each load ends in finish, even if it throws, in
 * which case the value is null. finish frees the key, posts onLoaded to the main looper or holds
 * it while paused, then schedules again. All shared state is guarded by the loader's own monitor,
 * and the callbacks run outside it.
 */
package com.ss.android.framework.async.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads values by key on background threads and delivers them on the main thread. A key already
 * queued or loading is not queued again; when more than maxPending requests wait, the oldest is
 * dropped. pause() holds back new work and deliveries until resume(); stop() drops everything.
 *
 * @param <K> key, @param <P> the object the request is for, @param <Q> an extra argument,
 * @param <R> a value passed through to onLoaded, @param <V> the loaded value
 */
public class AsyncLoader<K, P, Q, R, V> {

    public interface LoaderCallback<K, P, Q, R, V> {
        V doInBackground(K key, P param, Q extra);

        void onLoaded(K key, P param, Q extra, R passThrough, V value);
    }

    public interface LoaderProxy<K, P, Q, R, V> extends LoaderCallback<K, P, Q, R, V> {
    }

    public interface Worker<K, P, Q, R, V> extends LoaderCallback<K, P, Q, R, V> {
    }

    private static final int DEFAULT_MAX_PENDING = 16;
    private static final int DEFAULT_THREADS = 2;

    private final LoaderCallback<K, P, Q, R, V> callback;
    private final int maxPending;
    private final int maxRunning;
    /**
     * Every onLoaded call is posted here, so deliveries always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order makes the first entry the oldest, which is both the one scheduled next and
     * the one evicted first.
     */
    private final LinkedHashMap<K, Request> pending = new LinkedHashMap<>();
    private final Set<K> running = new HashSet<>();
    private final List<Runnable> heldDeliveries = new ArrayList<>();
    private final ExecutorService executor;
    private boolean paused;
    private boolean stopped;

    public AsyncLoader(LoaderCallback<K, P, Q, R, V> callback) {
        this(DEFAULT_MAX_PENDING, DEFAULT_THREADS, callback);
    }

    public AsyncLoader(int maxPending, int maxRunning, LoaderCallback<K, P, Q, R, V> callback) {
        this.callback = callback;
        // Values below 1 become 1, so maxPending 0 still allows one waiting request.
        this.maxPending = Math.max(1, maxPending);
        this.maxRunning = Math.max(1, maxRunning);
        // The core and maximum sizes are both maxRunning, so the pool never exceeds that many
        // threads, and schedule also stops at that many running keys.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(this.maxRunning, this.maxRunning, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "AsyncLoader");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        // Idle workers end, so a loader that is never stopped holds no threads.
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    private class Request {
        final K key;
        final P param;
        final Q extra;
        final R passThrough;

        Request(K key, P param, Q extra, R passThrough) {
            this.key = key;
            this.param = param;
            this.extra = extra;
            this.passThrough = passThrough;
        }
    }

    public void load(K key, P param, Q extra, R passThrough) {
        synchronized (this) {
            // A key that is already running is dropped, and the caller gets the earlier request's
            // delivery, with that request's passThrough.
            if (stopped || key == null || running.contains(key)) {
                return;
            }
            // Removing first moves a repeated key to the newest end, with the new arguments. For
            // example, pending a, b, c followed by load(a) becomes b, c, a.
            pending.remove(key);
            pending.put(key, new Request(key, param, extra, passThrough));
            // For example, with maxPending 2 and pending b, c, loading d leaves c, d; b is
            // discarded and never calls back.
            while (pending.size() > maxPending) {
                K oldest = pending.keySet().iterator().next();
                pending.remove(oldest);
            }
        }
        schedule();
    }

    public void loadData(K key, P param, Q extra, R passThrough) {
        load(key, param, extra, passThrough);
    }

    /**
     * This turns false once finish frees the key, which can be before onLoaded has run on the main
     * thread.
     */
    public synchronized boolean isLoading(K key) {
        return pending.containsKey(key) || running.contains(key);
    }

    public void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resume() {
        List<Runnable> deliveries;
        synchronized (this) {
            paused = false;
            // Held deliveries are copied out under the lock and posted outside it, in the order
            // their loads finished.
            deliveries = new ArrayList<>(heldDeliveries);
            heldDeliveries.clear();
        }
        for (Runnable r : deliveries) {
            mainHandler.post(r);
        }
        schedule();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            pending.clear();
            heldDeliveries.clear();
        }
        // Loads already running still complete, but finish drops their results. Once stopped, load
        // ignores every call, so the loader cannot be restarted.
        executor.shutdown();
    }

    public void release() {
        stop();
    }

    private void schedule() {
        while (true) {
            final Request request;
            synchronized (this) {
                // Each pass through the loop starts one request, until a limit is hit or nothing
                // is waiting.
                if (paused || stopped || pending.isEmpty() || running.size() >= maxRunning) {
                    return;
                }
                Map.Entry<K, Request> first = pending.entrySet().iterator().next();
                request = first.getValue();
                pending.remove(first.getKey());
                running.add(request.key);
                // Handed over under the lock, so a stop() on another thread cannot shut the
                // executor down between the check above and this call.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        V value = null;
                        try {
                            // If this throws, value stays null and finish still runs before the
                            // exception leaves the pool thread.
                            value = callback.doInBackground(request.key, request.param, request.extra);
                        } finally {
                            finish(request, value);
                        }
                    }
                });
            }
        }
    }

    private void finish(final Request request, final V value) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // stop() may run between the post and this point, so the check is repeated on the
                // main thread.
                synchronized (AsyncLoader.this) {
                    if (stopped) {
                        return;
                    }
                }
                callback.onLoaded(request.key, request.param, request.extra, request.passThrough, value);
            }
        };
        synchronized (this) {
            // The key is freed first, so a new load for it is accepted even when the result is
            // dropped.
            running.remove(request.key);
            if (stopped) {
                return;
            }
            if (paused) {
                heldDeliveries.add(delivery);
            } else {
                mainHandler.post(delivery);
            }
        }
        // Starts the next waiting request in the slot this one freed.
        schedule();
    }
}
