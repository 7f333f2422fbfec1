/*
 * Dagger factory that builds a LoginCountryPresenter from four injected providers: API config,
 * account, account URLs and HTTP client. Both get and create go through createInstance. That
 * method asks each provider for its value at call time, so every call yields a new presenter.
 */
package com.ss.android.buzz.login;

import com.bytedance.common.utility.HttpClient;

public final class BuzzLoginFactory implements dagger.internal.Factory<LoginCountryPresenter> {
  /**
   * Providers are stored instead of their values, so each presenter receives whatever a provider
   * supplies at the moment it is built.
   */
  private final javax.inject.Provider<com.ss.android.utils.ApiConfig> settingsProvider;

  private final javax.inject.Provider<com.ss.android.buzz.account.BzAccount> buzzApiProvider;

  private final javax.inject.Provider<com.ss.android.application.social.account.network.api.AccountUrls> accountProvider;

  private final javax.inject.Provider<HttpClient> utilityProvider;

  @Override
  public LoginCountryPresenter get() {
    return create();
  }

  public BuzzLoginFactory(javax.inject.Provider<com.ss.android.utils.ApiConfig> settingsProvider,
      javax.inject.Provider<com.ss.android.buzz.account.BzAccount> buzzApiProvider,
      javax.inject.Provider<com.ss.android.application.social.account.network.api.AccountUrls> accountProvider,
      javax.inject.Provider<HttpClient> utilityProvider) {
    this.settingsProvider = settingsProvider;
    this.buzzApiProvider = buzzApiProvider;
    this.accountProvider = accountProvider;
    this.utilityProvider = utilityProvider;
  }

  public LoginCountryPresenter create() {
    return createInstance(settingsProvider, buzzApiProvider, accountProvider, utilityProvider);
  }

  public static LoginCountryPresenter createInstance(javax.inject.Provider<com.ss.android.utils.ApiConfig> settingsProvider, javax.inject.Provider<com.ss.android.buzz.account.BzAccount> buzzApiProvider, javax.inject.Provider<com.ss.android.application.social.account.network.api.AccountUrls> accountProvider, javax.inject.Provider<HttpClient> utilityProvider) {
    // The argument order must match LoginCountryPresenter's constructor: ApiConfig, BzAccount,
    // AccountUrls, HttpClient. Nothing here checks a provider result for null.
    return new LoginCountryPresenter(settingsProvider.get(), buzzApiProvider.get(), accountProvider.get(), utilityProvider.get());
  }

  /**
   * A static entry point that only wraps the four providers. Nothing is fetched until get or
   * create is called.
   */
  public static BuzzLoginFactory createFactory(javax.inject.Provider<com.ss.android.utils.ApiConfig> settingsProvider, javax.inject.Provider<com.ss.android.buzz.account.BzAccount> buzzApiProvider, javax.inject.Provider<com.ss.android.application.social.account.network.api.AccountUrls> accountProvider, javax.inject.Provider<HttpClient> utilityProvider) {
    return new BuzzLoginFactory(settingsProvider, buzzApiProvider, accountProvider, utilityProvider);
  }
}
