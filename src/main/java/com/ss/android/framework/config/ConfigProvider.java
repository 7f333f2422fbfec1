/*
 * Factory whose get, like both static methods, returns ApiConfig.createConfig's result. Each call
 * builds a new config, and a null result throws a NullPointerException carrying the given message.
 */
package com.ss.android.framework.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigProvider implements Factory<com.ss.android.utils.ApiConfig> {
  private static final ConfigProvider INSTANCE = new ConfigProvider();

  @Override
  public com.ss.android.utils.ApiConfig get() {
    return provideConfigInternal();
  }

  public static com.ss.android.utils.ApiConfig provideConfigInternal() {
    return provideNonNullConfig();
  }

  public static ConfigProvider getInstance() {
    return INSTANCE;
  }

  public static com.ss.android.utils.ApiConfig provideNonNullConfig() {
    return Preconditions.checkNotNull(ApiConfig.createConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
