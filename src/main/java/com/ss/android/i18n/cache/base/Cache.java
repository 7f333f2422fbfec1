package com.ss.android.i18n.cache.base;

/** A key-value store for data worth keeping between runs, such as the last server answer. */
public interface Cache {
    /** The value, or null when absent or expired. */
    Object get(String key);

    void put(String key, Object value);

    void remove(String key);

    void clear();
}
