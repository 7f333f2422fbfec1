/*
 * Declares the entry points the login flow uses to start account network work: platform login with
 * token data, email binding, user-info refresh and session verification. Every method returns
 * void, so results come back only through the listener or callback passed in.
 */
package com.ss.android.application.social.account.business.auth;

import android.content.Context;

import com.ss.android.application.social.account.business.profile.listener.BindCallback;
import com.ss.android.application.social.account.business.profile.listener.ProgressListener;
import com.ss.android.application.social.account.client.email.view.EmailBindView;
import com.ss.android.framework.statistic.params.EventParams;

public interface LoginDispatcher {

    void startPlatformLogin(Context context, EventParams loginStatistic,
                            int requestCode, String platform, String accessToken, String accessTokenSecret,
                            String expiresIn, String uid, int newPlatformCode,
                            String type, int subscribeNewsletter, String code, ProgressListener listener);

    void startEmailBinding(Context context, String email, String code, EmailBindView.EmailBindListener listener,
                           ProgressListener userInfoListener);

    void fetchUserInfo(Context context, String platform, int requestCode,
                       int newPlatformCode, Boolean newUser, ProgressListener listener);

    /**
     * LoginBusinessImpl passes the second argument to AccountService.verifySession as the ticket
     * to check.
     */
    void verifyAccountSession(Context context, String platform, BindCallback callback);
}
