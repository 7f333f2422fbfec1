/*
 * A Dagger component that exposes one ShortcutUpdater built from a required ShortcutModule. The
 * builder rejects a null module and refuses to build without one. The provider is wrapped in
 * DoubleCheck, so the module's updater is created on first request and the same instance is
 * returned afterwards.
 */
package com.ss.android.framework.shortcut;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerShortcutComponent implements ShortcutComponent {
  private Provider<ShortcutUpdater> provider;

  private DaggerShortcutComponent(ShortcutComponentBuilder builder) {
    initialize(builder);
  }

  public static ShortcutComponentBuilder builder() {
    return new ShortcutComponentBuilder();
  }

  private void initialize(final ShortcutComponentBuilder builder) {
    this.provider = DoubleCheck.provider(ShortcutUpdaterFactory.create(builder.module));
  }

  @Override
  public ShortcutUpdater getShortcutUpdater() {
    return provider.get();
  }

  public static final class ShortcutComponentBuilder {
    private ShortcutModule module;

    private ShortcutComponentBuilder() {}

    public ShortcutComponent build() {
      if (module == null) {
        throw new IllegalStateException(ShortcutModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerShortcutComponent(this);
    }

    public ShortcutComponentBuilder setModule(ShortcutModule module) {
        // Throws NullPointerException on null, so a module once set cannot be cleared.
        this.module = Preconditions.checkNotNull(module);
        return this;
    }
  }
}
