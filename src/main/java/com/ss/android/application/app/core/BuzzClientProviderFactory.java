/*
 * Hands out the account object through a provider built once per factory. create() goes through an
 * empty Builder, and initialize wraps the module factory in Dagger's DoubleCheck. The first get()
 * therefore asks ProvidersModule, and every later get() on the same factory returns that cached
 * object.
 */
package com.ss.android.application.app.core;

import com.ss.android.buzz.account.BzAccount;

import javax.inject.Provider;

public final class BuzzClientProviderFactory implements BuzzClientProvider {

    private Provider<BzAccount> buzzClientProvider;

    private BuzzClientProviderFactory(Builder builder) {
        initialize(builder);
    }

    public static BuzzClientProvider create() {
        return new Builder().build();
    }

    public static final class Builder {

        private Builder() {}

        public BuzzClientProvider build() {
            return new BuzzClientProviderFactory(this);
        }
    }

    private void initialize(final Builder builder) {
        this.buzzClientProvider = dagger.internal.DoubleCheck.provider(BuzzClientModuleProvider.create());
    }

    @Override
    public BzAccount get() {
        return buzzClientProvider.get();
    }
}
