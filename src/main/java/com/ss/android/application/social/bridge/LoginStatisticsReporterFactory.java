/*
 * Supplies the app component with the account cache through one shared factory instance.
 */
package com.ss.android.application.social.bridge;

import com.ss.android.application.social.account.storage.cache.AccountCache;

import dagger.internal.Factory;

/**
 * Provides the account cache for the app component.
 */
public final class LoginStatisticsReporterFactory implements Factory<AccountCache> {

    private static final LoginStatisticsReporterFactory INSTANCE = new LoginStatisticsReporterFactory();

    public static LoginStatisticsReporterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AccountCache get() {
        // Each call builds a new cache that overrides nothing, so two calls never return the same
        // object.
        return new AccountCache() {
        };
    }
}
