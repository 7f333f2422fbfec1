/*
 * Dagger factory for the login service, with the same chain as the account factory. Every public
 * getter ends in proxyProvideBuzzLogin, which takes ProvidersModule.buzzLogin() and throws a
 * NullPointerException with the given message when the result is null. create() returns one shared
 * stateless instance, and nothing here caches the service.
 */
package com.ss.android.application.app.core;

import com.ss.android.buzz.login.service.BuzzLoginService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzLoginModuleProvider implements Factory<BuzzLoginService> {

    private static final BuzzLoginModuleProvider INSTANCE = new BuzzLoginModuleProvider();

    @Override
    public BuzzLoginService get() {
        return provideBuzzLogin();
    }

    public BuzzLoginService provideBuzzLogin() {
        return provideBuzzLoginNonNull();
    }

    public static BuzzLoginService provideBuzzLoginNonNull() {
        return proxyProvideBuzzLogin();
    }

    public static BuzzLoginModuleProvider create() {
        return INSTANCE;
    }

    public static BuzzLoginService proxyProvideBuzzLogin() {
        return Preconditions.checkNotNull(ProvidersModule.buzzLogin(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
