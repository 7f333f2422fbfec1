/*
 * Lazily creates one module and caches it, but get() returns a non-null createOverride() result
 * instead; that override is fetched again on each call and is not cached.
 */
package com.ss.android.application.app.core.init.module;

public abstract class LazyModule<T extends Module> {

  private T cachedModule;

  protected abstract T create();

  protected abstract T createOverride();

  protected T get() {
    if (createOverride() == null) {
      return getOrCreate();
    } else {
      return createOverride();
    }
  }

  protected T getOrCreate() {
    if (cachedModule == null) {
      cachedModule = create();
    }
    return cachedModule;
  }
}
