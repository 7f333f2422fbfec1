/*
 * Dagger factory for the account URL set. get and both provide methods end in
 * proxyProvideSocialAccount, which takes ProvidersModule.socialAccount() and throws a
 * NullPointerException with the given message if the result is null. create() returns one shared
 * stateless instance and caches no result.
 */
package com.ss.android.application.app.core;

import com.ss.android.application.social.account.network.api.AccountUrls;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SocialAccountModuleProvider implements Factory<AccountUrls> {

    private static final SocialAccountModuleProvider INSTANCE = new SocialAccountModuleProvider();

    @Override
    public AccountUrls get() {
        return provideSocialAccount();
    }

    public AccountUrls provideSocialAccount() {
        return provideSocialAccountNonNull();
    }

    public static AccountUrls provideSocialAccountNonNull() {
        return proxyProvideSocialAccount();
    }

    public static SocialAccountModuleProvider create() {
        return INSTANCE;
    }

    public static AccountUrls proxyProvideSocialAccount() {
        return Preconditions.checkNotNull(ProvidersModule.socialAccount(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
