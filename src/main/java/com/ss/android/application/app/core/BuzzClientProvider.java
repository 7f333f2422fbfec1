/*
 * Single-method source of the account object, implemented by BuzzClientProviderFactory.
 */
package com.ss.android.application.app.core;

import com.ss.android.buzz.account.BzAccount;

public interface BuzzClientProvider {
    BzAccount get();
}
