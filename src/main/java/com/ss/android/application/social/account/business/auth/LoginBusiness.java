/*
 * Declares the login component's contract: attaching and detaching a LoginView, telling whether a
 * user is logged in, binding, unbinding and listing third-party platforms, checking platform
 * support, routing activity results back into the login flow, and reporting a login event with the
 * platform's credential data and error.
 */
package com.ss.android.application.social.account.business.auth;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.statistic.params.EventParams;

public interface LoginBusiness {

    int getLoginType();

    void attachView(LoginView loginView);

    void detachView(LoginView loginView);

    boolean isLoggedIn();

    void unbindPlatform(Context context, String accountType);

    void bindPlatform(final Context context, final AccountType accountType);

    boolean handleActivityResult(int requestCode, Intent data);

    boolean handleLoginResult(Context context, int requestCode, Intent data);

    AccountType[] getBoundPlatforms();

    boolean isPlatformSupported(String platform);

    boolean isPlatformBound(String platform);

    /**
     * Carries the platform's uid, tokens, expiry and code together with an error code and message,
     * plus the EventParams collected for the attempt.
     */
    void reportLoginEvent(final Context context, final EventParams loginStatistic,
                          final String platform, final String platformUid, final String accessToken, final String accessTokenSecret,
                          final String expiresIn, final String code, final int errorCode, final String errorMessage);
}
