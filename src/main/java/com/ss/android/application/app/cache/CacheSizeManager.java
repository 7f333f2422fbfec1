package com.ss.android.application.app.cache;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.collection.WeakContainer;

/**
 * The size of the app's caches, as the settings screen shows it: measured in the background by an
 * ImageSaver, kept for ten minutes, and handed to the listeners.
 */
public class CacheSizeManager {

    /** Category of the size sent to listeners: every cache together. */
    public static final int CATEGORY_ALL = 0;
    private static final long EXPIRE_MS = 10 * 60 * 1000L;

    public interface CacheSizeListener {
        void onSizeChanged(int category, long size);
    }

    private static final CacheSizeManager INSTANCE = new CacheSizeManager();

    private final WeakContainer<CacheSizeListener> listeners = new WeakContainer<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long cacheSize = -1L;
    private volatile long lastCheckTime;

    public static CacheSizeManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CacheSizeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CacheSizeListener listener) {
        listeners.remove(listener);
    }

    public void setLastCheckTime(long time) {
        lastCheckTime = time;
    }

    /**
     * True when the last measure is older than ten minutes (or there is none).
     */
    public boolean isExpired() {
        return cacheSize < 0 || System.currentTimeMillis() - lastCheckTime > EXPIRE_MS;
    }

    public long getCacheSize() {
        return Math.max(cacheSize, 0L);
    }

    /**
     * Measures the caches with the saver off the main thread and tells the listeners.
     */
    public void requestSize(final ImageSaver saver) {
        if (saver == null) {
            return;
        }
        ThreadPoolUtils.execute(() -> {
            final long size = saver.getCacheSize();
            cacheSize = size;
            lastCheckTime = System.currentTimeMillis();
            mainHandler.post(() -> {
                for (CacheSizeListener listener : listeners) {
                    if (listener != null) {
                        listener.onSizeChanged(CATEGORY_ALL, size);
                    }
                }
            });
        });
    }
}
