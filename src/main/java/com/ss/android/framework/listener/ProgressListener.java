package com.ss.android.framework.listener;

/**
 * Told how far the loading of the thing named by key has come, in percent.
 */
public interface ProgressListener<K> {
    void updateProgress(int progress, K key);
}
