/*
 * Singleton that fronts phone-number login. It forwards login and getLoginDelegate to the
 * PhoneLogin registered in AccountFacade, or to a fallback that does nothing and yields no
 * delegate. init passes the delegate to PhoneLoginSdk.init only when it is non-null, so the SDK is
 * set up only when a real client supplies one.
 */
package com.ss.android.application.social.account.client.phone;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;
import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.milevik.android.login.phone.PhoneLoginDelegate;
import com.milevik.android.login.phone.PhoneLoginSdk;
import com.ss.android.utils.app.SingletonHolder;

public class PhoneAccount extends BaseAccountClient implements PhoneLogin {
    private static SingletonHolder<PhoneAccount> instance = new SingletonHolder<PhoneAccount>() {
        @Override
        protected PhoneAccount createInstance() {
            return new PhoneAccount();
        }
    };

    private PhoneAccount() {
    }

    public static PhoneAccount getInstance() {
        return instance.get();
    }

    @Override
    public AccountService createEmptyDelegate() {
        return createEmptyPhoneLogin();
    }

    @Override
    public AccountService createDelegate() {
        return getPhoneLogin();
    }

    @Override
    public void init(Context context) {
        // The null check skips SDK setup while the fallback is in use; note that getLoginDelegate
        // goes through the delegate lookup twice here.
        if (getLoginDelegate() != null) {
            PhoneLoginSdk.init(getLoginDelegate());
        }
    }

    @Override
    public void release() {

    }

    /**
     * The cast holds because both factories return a PhoneLogin; with the fallback the call does
     * nothing.
     */
    @Override
    public void login(Context mContext, PhoneLoginSdk.UserInfo userInfo) {
        ((PhoneLogin) getDelegate()).login(mContext, userInfo);

    }

    @Override
    public PhoneLoginDelegate getLoginDelegate() {
        return ((PhoneLogin) getDelegate()).getLoginDelegate();
    }

    public PhoneLogin createEmptyPhoneLogin() {
        // Fallback: login does nothing and getLoginDelegate returns null.
        return new PhoneLogin() {
            @Override
            public void login(Context mContext, PhoneLoginSdk.UserInfo userInfo) {

            }

            @Override
            public PhoneLoginDelegate getLoginDelegate() {
                return null;
            }
        };
    }

    public PhoneLogin getPhoneLogin() {
        // Null until AccountFacade.register has been given a phone login client.
        return AccountFacade.getInstance().getPhoneLoginClient();
    }
}
