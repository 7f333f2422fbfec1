/*
 * Dagger factory for the account object. get, provideBuzzClient and provideBuzzClientNonNull all
 * end in proxyProvideBuzzClient. That method takes ProvidersModule.buzzClient() and throws a
 * NullPointerException with the given message if the result is null. create() always returns the
 * one stateless shared instance.
 */
package com.ss.android.application.app.core;

import com.ss.android.buzz.account.BzAccount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzClientModuleProvider implements Factory<BzAccount> {

    private static final BuzzClientModuleProvider INSTANCE = new BuzzClientModuleProvider();

    @Override
    public BzAccount get() {
        return provideBuzzClient();
    }

    public BzAccount provideBuzzClient() {
        return provideBuzzClientNonNull();
    }

    public static BzAccount provideBuzzClientNonNull() {
        return proxyProvideBuzzClient();
    }

    public static BuzzClientModuleProvider create() {
        return INSTANCE;
    }

    public static BzAccount proxyProvideBuzzClient() {
        return Preconditions.checkNotNull(ProvidersModule.buzzClient(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
