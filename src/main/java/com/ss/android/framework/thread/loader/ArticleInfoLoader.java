/*
 * Adapts a two-method Callback to AsyncLoader's LoaderCallback. The constructor wraps the given
 * callback in an anonymous LoaderCallback whose methods forward every argument unchanged, so
 * callers implement loadInBackground in place of doInBackground.
 */
package com.ss.android.framework.thread.loader;

import com.ss.android.framework.async.loader.AsyncLoader;

/**
 * An AsyncLoader whose callback names its background step loadInBackground.
 */
public class ArticleInfoLoader<K, P, Q, R, V> extends AsyncLoader<K, P, Q, R, V> {

    public interface Callback<K, P, Q, R, V> {
        V loadInBackground(K key, P param, Q extra);

        void onLoaded(K key, P param, Q extra, R passThrough, V value);
    }

    public ArticleInfoLoader(int maxPending, int maxRunning, final Callback<K, P, Q, R, V> callback) {
        // maxPending and maxRunning go straight to AsyncLoader; the wrapper keeps only the final
        // callback reference.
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
