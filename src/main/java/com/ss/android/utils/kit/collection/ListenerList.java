package com.ss.android.utils.kit.collection;

/** Listeners held weakly; see WeakContainer. */
public class ListenerList<T> extends WeakContainer<T> {
}
