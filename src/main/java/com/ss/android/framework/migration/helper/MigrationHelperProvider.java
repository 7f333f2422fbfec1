/*
 * Adapts MigrationHelperFactory to Dagger's Factory interface. get() pulls a callback from the
 * stored provider on every call and lets the factory pick the helper. A null result becomes a
 * NullPointerException carrying the message below. MigrationComponent wraps this factory in
 * DoubleCheck, so there get() runs once per component.
 */
package com.ss.android.framework.migration.helper;

import com.ss.android.callback.Callback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationHelperProvider implements Factory<MigrationHelper> {
  private final Provider<? extends Callback> provider;

  public MigrationHelperProvider(Provider<? extends Callback> provider) {
    this.provider = provider;
  }

  @Override
  public MigrationHelper get() {
    return provideHelper(provider);
  }

  public static MigrationHelper provideHelper(Provider<? extends Callback> client) {
    // Resolves the callback at call time, not when the provider object is created.
    return proxyProvideHelper(client.get());
  }

  public static MigrationHelperProvider create(Provider<? extends Callback> provider) {
    return new MigrationHelperProvider(provider);
  }

  public static MigrationHelper proxyProvideHelper(Callback client) {
    return Preconditions.checkNotNull(
            MigrationHelperFactory.create(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
