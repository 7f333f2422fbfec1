package com.ss.android.application.article.detail.newdetail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRUCache. with primitive pendingMap
 * 使用 LinkedHashMap 存储, 按访问顺序淘汰.
 */
public class LRUCacheLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private int cacheSize;
    private int[] mPendingMap;

    public LRUCacheLinkedHashMap() {
        this(16);
    }

    public LRUCacheLinkedHashMap(int cacheSize) {
        this(cacheSize, 0.75f, false);
    }

    public LRUCacheLinkedHashMap(int cacheSize, boolean noPendingMap) {
        this(cacheSize, 0.75f, noPendingMap);
    }

    public LRUCacheLinkedHashMap(int cacheSize, float loadFaceor, boolean noPendingMap) {
        // accessOrder true: get and put move an entry to the tail, so the head is the least
        // recently used.
        super(cacheSize, loadFaceor, true);
        this.cacheSize = cacheSize;
        if (!noPendingMap)
            mPendingMap = new int[cacheSize];
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {

        // Runs after every insert. Every pending slot holding the eldest key's hash is cleared,
        // even when nothing is evicted.
        if (mPendingMap != null) {
            // clear the eldest key from the pending slots
            int hash = eldest.getKey().hashCode();

            for (int i = 0; i < mPendingMap.length; i++) {
                if (mPendingMap[i] == hash) {
                    mPendingMap[i] = 0;
                }
            }
        }

        // Evicts only once size exceeds cacheSize, e.g. at 17 entries with cacheSize 16.
        return size() > cacheSize;
    }

    /**
     * get the record is in pending map
     *
     * @param key To check is exist in pending map
     * @return true if the key is in the pending map;
     * false otherwise, after storing the key in a free slot if one is left.
     */
    public boolean containsPendingKey(K key) {
        // Check-and-mark. The first call for a key returns false and records its hash; later calls
        // return true until put or removePendingKey clears it. With every slot taken the key is
        // not recorded, and false comes back every time.
        if (mPendingMap != null) {
            int hash = key.hashCode();
            for (int i : mPendingMap) {
                if (i == hash) {
                    return true;
                }
            }

            for (int i = 0; i < mPendingMap.length; i++) {
                if (mPendingMap[i] == 0) {
                    mPendingMap[i] = hash;
                    return false;
                }
            }
        }
        return false;
    }

    public void removePendingKey(K key) {
        if (mPendingMap != null) {
            int hash = key.hashCode();
            for (int i = 0; i < mPendingMap.length; i++) {
                if (mPendingMap[i] == hash) {
                    mPendingMap[i] = 0;
                    return;
                }
            }
        }
    }

    @Override
    public V put(K key, V value) {
        // Storing a key ends its pending state.
        removePendingKey(key);
        return super.put(key, value);
    }

}
