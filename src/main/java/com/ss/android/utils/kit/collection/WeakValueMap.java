package com.ss.android.utils.kit.collection;

import com.ss.android.utils.kit.cache.MemoryCache;

/** A map whose values are held weakly; see MemoryCache. */
public class WeakValueMap<K, V> extends MemoryCache<K, V> {
}
