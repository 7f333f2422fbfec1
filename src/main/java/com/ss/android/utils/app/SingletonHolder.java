/*
 * Lazy holder: get builds the instance through createInstance on the first call, then returns that
 * same instance.
 */
package com.ss.android.utils.app;

/** Holds one lazily created instance; createInstance runs at most once. */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    protected abstract T createInstance();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                // Reads the field again under the lock, so a thread that waited there does not
                // create a second instance.
                result = instance;
                if (result == null) {
                    result = createInstance();
                    instance = result;
                }
            }
        }
        return result;
    }
}
