/*
 * Supplies a platform's credentials through BaseAccountClient's delegate lookup. The configured
 * credentials are used when present; when they are null, the defaults are created once and cached.
 * getCredentials casts the result, so both abstract methods must return AccountCredentials.
 */
package com.ss.android.application.social.account.client.base;

import com.ss.android.application.social.account.base.AccountCredentials;
import com.ss.android.application.social.account.base.AccountService;

/**
 * Front of a platform's credentials: the configured ones, or the defaults while none are.
 */
public abstract class AccountClient extends BaseAccountClient {

    public abstract AccountCredentials getDefaultCredentials();

    public abstract AccountCredentials getConfiguredCredentials();

    public void init() {
    }

    @Override
    public AccountService createEmptyDelegate() {
        return getDefaultCredentials();
    }

    @Override
    public AccountService createDelegate() {
        return getConfiguredCredentials();
    }

    public AccountCredentials getCredentials() {
        return (AccountCredentials) getDelegate();
    }
}
