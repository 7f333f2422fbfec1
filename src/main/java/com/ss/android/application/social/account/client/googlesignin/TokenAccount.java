/*
 * Singleton that supplies GoogleSignInHelper with the sign-in token and a hook for a missing
 * contacts permission. Each call is forwarded to a delegate made by one of two factories here: the
 * AccountClientCore registered in AccountFacade, or a no-op fallback whose token is an empty
 * string.
 */
package com.ss.android.application.social.account.client.googlesignin;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;
import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.utils.app.SingletonHolder;

public class TokenAccount extends BaseAccountClient implements AccountClientCore {

    /**
     * The private constructor leaves this holder, through createInstance, as the only way to get
     * an instance.
     */
    private static SingletonHolder<TokenAccount> instance = new SingletonHolder<TokenAccount>() {
        @Override
        protected TokenAccount createInstance() {
            return new TokenAccount();
        }
    };

    private TokenAccount() {
    }

    public static TokenAccount getInstance() {
        return instance.get();
    }

    @Override
    public AccountService createEmptyDelegate() {
        return createEmptyToken();
    }

    @Override
    public AccountService createDelegate() {
        return getTokenClient();
    }

    /**
     * No setup or teardown; all the work lives in the delegate.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    public AccountClientCore createEmptyToken() {
        return new AccountClientCore() {
            @Override
            public void onContactsPermissionMissing(Context context, String serverClientId) {

            }

            @Override
            public String getToken() {
                return "";
            }

        };
    }

    public AccountClientCore getTokenClient() {
        return AccountFacade.getInstance().getTokenClient();
    }

    @Override
    public String getToken() {
        // The cast holds because both factories return an AccountClientCore.
        return ((AccountClientCore) getDelegate()).getToken();
    }

    /**
     * Reached from GoogleSignInHelper.buildApiClient when the Play services package lacks
     * READ_CONTACTS; the fallback ignores it.
     */
    @Override
    public void onContactsPermissionMissing(Context context, String serverClientId) {
        ((AccountClientCore) getDelegate()).onContactsPermissionMissing(context, serverClientId);
    }
}
