/*
 * Supplies the app component with the account session store through one shared factory instance.
 */
package com.ss.android.application.social.bridge;

import com.ss.android.application.social.account.storage.session.AccountSessionStore;

import dagger.internal.Factory;

/**
 * Provides the account session store for the app component.
 */
public final class SocialApiClientFactory implements Factory<AccountSessionStore> {

    private static final SocialApiClientFactory INSTANCE = new SocialApiClientFactory();

    public static SocialApiClientFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AccountSessionStore get() {
        // Each call builds a new store that overrides nothing, so two calls never return the same
        // object.
        return new AccountSessionStore() {
        };
    }
}
