package com.ss.android.application.social.bridge;

import android.content.Context;

import com.milevik.android.login.phone.PhoneLoginDelegate;
import com.milevik.android.login.phone.PhoneLoginSdk;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.social.account.client.phone.PhoneLogin;
import com.ss.android.application.social.phonelogin.PhoneLoginManager;

import dagger.internal.Factory;

/**
 * Provides the phone login client. The phone SDK signs the user in on the server, so a login
 * fetches the account again. The SDK's delegate is PhoneLoginManager (regions from the settings).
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
                return PhoneLoginManager.getInstance(BaseApplication.getInstance2());
            }
        };
    }
}
