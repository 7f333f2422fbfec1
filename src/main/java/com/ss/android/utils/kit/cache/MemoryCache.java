/*
 * Caches values behind weak references: each value is wrapped in an Entry that also keeps its key
 * and is registered with the queue, so when the collector clears a value its Entry appears in the
 * queue. Every get, put, remove and size first purges those cleared entries from the map under the
 * instance lock.
 */
package com.ss.android.utils.kit.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** A map whose values are held weakly: an entry goes once nothing else uses its value. */
public class MemoryCache<K, V> {
    private final Map<K, Entry<K, V>> map = new HashMap<>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    private static final class Entry<K, V> extends WeakReference<V> {
        final K key;

        Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    @SuppressWarnings("unchecked")
    private void purge() {
        Entry<K, V> entry;
        while ((entry = (Entry<K, V>) queue.poll()) != null) {
            // Removes the key only if it still maps to this very Entry; if a later put has
            // replaced it for the same key, the new value stays.
            if (map.get(entry.key) == entry) {
                map.remove(entry.key);
            }
        }
    }

    public synchronized V get(K key) {
        purge();
        Entry<K, V> entry = map.get(key);
        // An entry whose value was cleared but is not yet queued also gives null here.
        return entry == null ? null : entry.get();
    }

    public synchronized void put(K key, V value) {
        purge();
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, new Entry<>(key, value, queue));
        }
    }

    public synchronized V remove(K key) {
        purge();
        Entry<K, V> entry = map.remove(key);
        return entry == null ? null : entry.get();
    }

    public synchronized boolean containsKey(K key) {
        return get(key) != null;
    }

    public synchronized void clear() {
        map.clear();
        while (queue.poll() != null) {
            // drain
        }
    }

    public synchronized int size() {
        purge();
        return map.size();
    }
}
