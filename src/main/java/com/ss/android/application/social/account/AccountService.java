package com.ss.android.application.social.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.social.account.business.auth.LoginBusinessImpl;
import com.ss.android.application.social.account.business.profile.listener.ProgressListener;
import com.ss.android.application.social.account.client.email.view.EmailBindView;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * The sign-in work that AccountManager2 starts: logins with a platform token, email logins,
 * fetching the user, and the platform SDK sessions.
 */
public class AccountService extends LoginBusinessImpl {

    private static final AccountService INSTANCE = new AccountService();

    public static AccountService getInstance() {
        return INSTANCE;
    }

    /** Whether the extra platform (LINE) is offered for sign-in. */
    public boolean isExtraPlatformSupported() {
        return SocialAccountHelper.getInstance().isExtraPlatformEnabled();
    }

    /** The sign-in screen itself is fetching the account, so no refresh runs over it. */
    public boolean shouldSkipRefresh(Activity activity) {
        return activity instanceof com.ss.android.application.social.account.business.view.SSOActivity;
    }

    public void login(Context context, EventParams loginStatistic, int requestCode, String platform,
                      String accessToken, String accessTokenSecret, String expiresIn, String uid,
                      int newPlatformCode, String type, int subscribeNewsletter, String code,
                      ProgressListener listener) {
        startPlatformLogin(context, loginStatistic, requestCode, platform, accessToken, accessTokenSecret,
                expiresIn, uid, newPlatformCode, type, subscribeNewsletter, code, listener);
    }

    public void loginWithEmail(Context context, String email, String code,
                               EmailBindView.EmailBindListener listener, ProgressListener userInfoListener) {
        startEmailBinding(context, email, code, listener, userInfoListener);
    }

    public void refreshUserInfo(Context context, String platform, int requestCode, int newPlatformCode,
                                Boolean newUser, ProgressListener listener) {
        fetchUserInfo(context, platform, requestCode, newPlatformCode, newUser, listener);
    }

    /** Ends the platform SDK's own session; only Facebook keeps one here, once its SDK started. */
    public void logoutPlatform(String platform) {
        if ("facebook".equals(platform) && com.facebook.FacebookSdk.isInitialized()) {
            Context context = AccountFacade.getInstance().getContext();
            if (context != null) {
                FacebookManager.getInstance(context).logOut();
            }
        }
    }

    /** Opens the platform's sign-in again, as when its token expired. */
    public void authorizePlatform(Context context, String platform, Bundle extras) {
        SocialAccountHelper.getInstance().login(context, platform, extras);
    }
}
