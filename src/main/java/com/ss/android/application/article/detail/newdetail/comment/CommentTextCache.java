package com.ss.android.application.article.detail.newdetail.comment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide text cache keyed by groupId_itemId with an optional _namespaceCode. The concurrent
 * map lets single reads and writes come from any thread.
 */
public class CommentTextCache {
    private static volatile CommentTextCache sInstance;
    private Map<String, String> cache = new ConcurrentHashMap();

    private CommentTextCache() {
    }

    /**
     * The lock is taken only while no instance exists yet.
     */
    public static CommentTextCache getInstance() {
        if (sInstance == null) {
            synchronized (CommentTextCache.class) {
                if (sInstance == null) {
                    sInstance = new CommentTextCache();
                }
            }
        }

        return sInstance;
    }

    /**
     * Same as putTextKeyed with namespace 0, which gives the two-part key.
     */
    public boolean putText(long groupId, long itemId, String text) {
        return this.putTextKeyed(groupId, itemId, 0, text);
    }

    /**
     * Stores the text under the key built from the ids, or removes the entry when the text is empty.
     *
     * @return true when a value was stored or a prior one was removed, false when either of the first two ids
     *   is zero or nothing was changed.
     */
    public boolean putTextKeyed(long groupId, long itemId, long namespaceCode, String value) {
        if (groupId == 0 || itemId == 0) {
            return false;
        }
        String cacheKey = this.buildKey(groupId, itemId, namespaceCode);
        // Both null and "" count as empty and clear the entry.
        if (value != null && !value.equals("")) {
            this.putEntry(cacheKey, value);
            return true;
        }
        if (this.hasEntry(cacheKey)) {
            this.removeEntry(cacheKey);
            return true;
        }
        return false;
    }

    private void putEntry(String key, String value) {
        if (key == null) {
            return;
        }
        this.cache.put(key, value);
    }

    /**
     * Check whether an entry was written under {@code key}.
     *
     * @param key composite key built from the ids.
     * @return true when a value was stored.
     */
    public boolean hasEntry(String key) {
        if (key == null) {
            return false;
        }
        return this.cache.containsKey(key);
    }

    public String getText(long groupId, long itemId) {
        return this.getTextKeyed(groupId, itemId, 0);
    }

    /**
     * Fetch the cached text for the given ids.
     *
     * @return the cached value, or an empty string when nothing was found.
     */
    public String getTextKeyed(long groupId, long itemId, long namespaceCode) {
        // Zero ids return "" without building a key, so callers never get null.
        if (groupId == 0 || itemId == 0) {
            return "";
        }
        String cacheKey = this.buildKey(groupId, itemId, namespaceCode);
        if (cacheKey == null) {
            return "";
        }
        String existing = this.cache.get(cacheKey);
        if (existing != null) {
            return existing;
        }
        return "";
    }

    /**
     * A zero first or second id makes buildKey return null, so nothing is removed.
     */
    public void removeTextKeyed(long groupId, long itemId, long namespaceCode) {
        String cacheKey = this.buildKey(groupId, itemId, namespaceCode);
        if (cacheKey == null) {
            return;
        }
        this.cache.remove(cacheKey);
    }

    /**
     * Remove the cached entry for the two ids.
     */
    public void removeText(long groupId, long itemId) {
        String cacheKey = this.buildKey(groupId, itemId, 0L);
        if (cacheKey == null) {
            return;
        }
        this.cache.remove(cacheKey);
    }

    /**
     * Drop a stored value by its key.
     *
     * @param key composite key.
     */
    public void removeEntry(String key) {
        if (key == null) {
            return;
        }
        this.cache.remove(key);
    }

    /**
     * Build the cache key from the ids joined by underscores; the third id is appended only when non-zero.
     *
     * @return the key, or {@code null} when either of the first two ids is zero.
     */
    public String buildKey(long groupId, long itemId, long namespaceCode) {
        // Example: (12, 34, 0) gives "12_34" and (12, 34, 5) gives "12_34_5". Namespace 0
        // therefore shares its entry with the two-id methods. A negative id keeps its sign, as in
        // "-1_34".
        if (groupId == 0 || itemId == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(groupId);
        buffer.append("_");
        buffer.append(itemId);
        if (namespaceCode != 0) {
            buffer.append("_");
            buffer.append(namespaceCode);
        }
        return buffer.toString();
    }
}
