/*
 * Wraps a ConcurrentHashMap, which throws on null keys or values, so each method checks for null
 * first; putting a null value removes the key instead.
 */
package com.ss.android.utils.kit.cache;

import java.util.concurrent.ConcurrentHashMap;

/** A thread-safe in-memory map; null keys and values are ignored. */
public class SimpleCache<K, V> {
    private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    public V get(K key) {
        return key == null ? null : map.get(key);
    }

    public void put(K key, V value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public V remove(K key) {
        return key == null ? null : map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }
}
