package com.ss.android.application.social.account.client.phone;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;
import com.milevik.android.login.phone.PhoneLoginDelegate;
import com.milevik.android.login.phone.PhoneLoginSdk;

/**
 * Phone-number login service. getLoginDelegate exposes the SDK delegate, which the empty implementation
 * returns as null.
 */
public interface PhoneLogin extends AccountService {
    void login(Context mContext, PhoneLoginSdk.UserInfo userInfo);
    PhoneLoginDelegate getLoginDelegate();
}
