/*
 * Adapts a Callback whose background method is loadInBackground to AsyncLoader, which calls
 * doInBackground. An anonymous LoaderCallback forwards both methods unchanged, so queueing,
 * dropping, pausing and delivery all follow AsyncLoader.
 */
package com.ss.android.framework.async.loader;


/**
 * An AsyncLoader (a keyed cache of loads) whose callback names its background step loadInBackground.
 */
public class KeyedCache<K, P, Q, R, V> extends AsyncLoader<K, P, Q, R, V> {

    public interface Callback<K, P, Q, R, V> {
        V loadInBackground(K key, P param, Q extra);

        void onLoaded(K key, P param, Q extra, R passThrough, V value);
    }

    public KeyedCache(Callback<K, P, Q, R, V> callback) {
        // 16 waiting requests and 2 threads, the same values as AsyncLoader's defaults.
        this(16, 2, callback);
    }

    public KeyedCache(int maxPending, int maxRunning, final Callback<K, P, Q, R, V> callback) {
        super(maxPending, maxRunning, new LoaderCallback<K, P, Q, R, V>() {
            @Override
            public V doInBackground(K key, P param, Q extra) {
                return callback.loadInBackground(key, param, extra);
            }

            @Override
            public void onLoaded(K key, P param, Q extra, R passThrough, V value) {
                callback.onLoaded(key, param, extra, passThrough, value);
            }
        });
    }
}
