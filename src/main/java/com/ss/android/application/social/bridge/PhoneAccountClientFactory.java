package com.ss.android.application.social.bridge;

import android.content.Context;

import com.milevik.android.login.phone.PhoneLoginDelegate;
import com.milevik.android.login.phone.PhoneLoginSdk;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.social.account.client.phone.PhoneLogin;

import dagger.internal.Factory;

/**
 * Provides the phone login client. The phone SDK signs the user in on the server, so a login
 * fetches the account again. No SDK delegate is configured, so phone login stays unavailable.
 */
public final class PhoneAccountClientFactory implements Factory<PhoneLogin> {

    private static final PhoneAccountClientFactory INSTANCE = new PhoneAccountClientFactory();

    public static PhoneAccountClientFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PhoneLogin get() {
        return new PhoneLogin() {
            @Override
            public void login(Context context, PhoneLoginSdk.UserInfo userInfo) {
                AccountManager2.getInstance().refresh(context);
            }

            @Override
            public PhoneLoginDelegate getLoginDelegate() {
                return null;
            }
        };
    }
}
