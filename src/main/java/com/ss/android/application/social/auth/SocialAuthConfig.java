/*
 * Supplies the app component with an account token store through one shared factory instance,
 * whose get builds a new token store that overrides nothing, on every call.
 */
package com.ss.android.application.social.auth;

import com.ss.android.application.social.account.facade.AccountTokenStore;

import dagger.internal.Factory;

/**
 * Provides the account token store for the app component.
 */
public final class SocialAuthConfig implements Factory<AccountTokenStore> {

    private static final SocialAuthConfig INSTANCE = new SocialAuthConfig();

    public static SocialAuthConfig create() {
        return INSTANCE;
    }

    @Override
    public AccountTokenStore get() {
        return new AccountTokenStore() {
        };
    }
}
