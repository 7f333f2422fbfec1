package com.ss.android.utils.kit.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of listeners held weakly, so registering does not keep a listener alive. Iteration runs
 * over a snapshot, so listeners may add or remove themselves while being notified.
 */
public class WeakContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> map = new WeakHashMap<>();

    public synchronized void add(T item) {
        if (item != null) {
            map.put(item, Boolean.TRUE);
        }
    }

    public synchronized void remove(T item) {
        if (item != null) {
            map.remove(item);
        }
    }

    public synchronized boolean contains(T item) {
        return item != null && map.containsKey(item);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized int size() {
        return map.size();
    }

    @Override
    public Iterator<T> iterator() {
        List<T> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(map.keySet());
        }
        return snapshot.iterator();
    }
}
