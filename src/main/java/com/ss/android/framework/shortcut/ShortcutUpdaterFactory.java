/*
 * Dagger factory that asks the module for a new ShortcutUpdater on each get call; any caching
 * happens in the provider that wraps it.
 */
package com.ss.android.framework.shortcut;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShortcutUpdaterFactory implements Factory<ShortcutUpdater> {
  private final ShortcutModule module;

  public ShortcutUpdaterFactory(ShortcutModule module) {
    this.module = module;
  }

  @Override
  public ShortcutUpdater get() {
    return provideInstance(module);
  }

  public static ShortcutUpdaterFactory create(ShortcutModule module) {
    return new ShortcutUpdaterFactory(module);
  }

  public static ShortcutUpdater provideInstance(ShortcutModule instance) {
    return proxyProvideShortcutUpdater(instance);
  }

  public static ShortcutUpdater proxyProvideShortcutUpdater(ShortcutModule instance) {
    // A module that returns null fails here with a NullPointerException carrying this message,
    // rather than later at the caller.
    return Preconditions.checkNotNull(instance.createUpdater(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
