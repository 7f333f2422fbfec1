package com.ss.android.application.social.account.client.base;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;

/**
 * Front of one account client: calls go to the client the app registered (createDelegate), or to
 * the empty one (createEmptyDelegate) while none is registered.
 */
public abstract class BaseAccountClient implements AccountService {

    private static Context appContext;

    private AccountService emptyDelegate;

    /** Set once at start, before any client runs. */
    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public abstract AccountService createEmptyDelegate();

    public abstract AccountService createDelegate();

    public AccountService getDelegate() {
        AccountService delegate = createDelegate();
        if (delegate != null) {
            return delegate;
        }
        if (emptyDelegate == null) {
            emptyDelegate = createEmptyDelegate();
        }
        return emptyDelegate;
    }

    public Context getContext() {
        return appContext;
    }

    public void init(Context context) {
    }

    public void release() {
    }
}
