package com.ss.android.utils.kit.collection;

/** Listeners held weakly; see WeakContainer. */
public class ObserverList<T> extends WeakContainer<T> {
}
