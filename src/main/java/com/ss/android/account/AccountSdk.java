package com.ss.android.account;

import com.ss.android.AppHost;

/**
 * Stand-in for the account SDK: it keeps the host the app gives it and signs nobody in.
 * getInstance is null until init.
 */
public class AccountSdk {
    private static volatile AccountSdk sInstance;

    private final AppHost host;

    private AccountSdk(AppHost host) {
        this.host = host;
    }

    public static AccountSdk getInstance() {
        return sInstance;
    }

    public static synchronized void init(AppHost host) {
        if (sInstance == null) {
            sInstance = new AccountSdk(host);
        }
    }

    public AppHost getHost() {
        return host;
    }
}
