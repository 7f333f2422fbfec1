package com.ss.android.utils.kit.collection;

/** Listeners held weakly; see WeakContainer. */
public class ObjectContainer<T> extends WeakContainer<T> {
}
