/*
 * Singleton that exposes the permission list through a delegate. The delegate is either the
 * AccountClientBinder registered in AccountFacade or a fallback that reports null. Releasing it
 * clears PermissionHelper for the client's context.
 */
package com.ss.android.application.social.account.client.permission;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;
import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.utils.app.SingletonHolder;

import java.util.List;

public class PermissionAccount extends BaseAccountClient implements AccountClientBinder {

    private static SingletonHolder<PermissionAccount> instance = new SingletonHolder<PermissionAccount>() {
        @Override
        protected PermissionAccount createInstance() {
            return new PermissionAccount();
        }
    };

    private PermissionAccount() {
    }

    public static PermissionAccount getInstance() {
        return instance.get();
    }

    @Override
    public AccountService createEmptyDelegate() {
        return createEmptyPermissions();
    }

    @Override
    public AccountService createDelegate() {
        return getLoginClient();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        // init sets nothing up, so clearing the PermissionHelper for getContext() is the only
        // lifecycle work here.
        PermissionHelper.getInstance(getContext()).clear();
    }

    public AccountClientBinder createEmptyPermissions() {
        return new AccountClientBinder() {
            @Override
            public List<String> getPermissions() {
                // Returns null rather than an empty list, so callers of getPermissions must handle
                // null while the fallback is in use.
                return null;
            }
        };
    }

    public AccountClientBinder getLoginClient() {
        // Returns the facade's permission client, which stays null until AccountFacade.register
        // supplies one.
        return AccountFacade.getInstance().getPermissionClient();
    }

    @Override
    public List<String> getPermissions() {
        return ((AccountClientBinder) getDelegate()).getPermissions();
    }
}
