package com.ss.android.utils.kit.collection;

/** Listeners held weakly; see WeakContainer. */
public class ListenerContainer<T> extends WeakContainer<T> {
}
