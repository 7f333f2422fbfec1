/*
 * Supplies the app component with the account repository. Every repository method either reads or
 * changes the app's own account state through AccountManager2, or starts a sign-in through
 * SocialAccountHelper, so the repository holds no fields and every instance behaves alike. WebView
 * calls are passed straight to the given view.
 */
package com.ss.android.application.social.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.social.account.SocialAccountHelper;
import com.ss.android.application.social.account.SocialAccountRepository;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.api.AbsApiThread;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Provides the account repository: the app's own account state (AccountManager2) and its sign-in
 * screens, behind the interface that AccountFacade forwards to.
 */
public final class SocialAccountBridgeFactory implements Factory<SocialAccountRepository> {

    /**
     * Held from construction; get does not read either provider.
     */
    private final Provider<?> loginPresenterProvider;
    private final Provider<?> loginServiceProvider;

    private SocialAccountBridgeFactory(Provider<?> loginPresenterProvider, Provider<?> loginServiceProvider) {
        this.loginPresenterProvider = loginPresenterProvider;
        this.loginServiceProvider = loginServiceProvider;
    }

    public static SocialAccountBridgeFactory create(Provider<?> loginPresenterProvider,
                                                    Provider<?> loginServiceProvider) {
        return new SocialAccountBridgeFactory(loginPresenterProvider, loginServiceProvider);
    }

    @Override
    public SocialAccountRepository get() {
        // A new repository on each call; being stateless, each copy sees the same account state.
        return new AccountRepository();
    }

    static final class AccountRepository implements SocialAccountRepository {

        /**
         * Looked up on every call rather than kept, so the repository always uses the current
         * AccountManager2 instance.
         */
        private AccountManager2 accounts() {
            return AccountManager2.getInstance();
        }

        @Override
        public AccountType[] getAccountTypes() {
            return accounts().getAllPlatforms();
        }

        @Override
        public boolean isLoggedIn() {
            return accounts().isLoggedIn();
        }

        @Override
        public Locale getLocale() {
            Context context = AccountFacade.getInstance().getContext();
            // Null until the facade has a context, so callers must allow for a null locale.
            return context == null ? null : LocaleUtils.getLocale(context);
        }

        @Override
        public void initWebView(Context context, WebView webView) {
            // Only JavaScript is turned on; every other setting of the view is left as it was.
            webView.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void login(Context context, AccountType accountType) {
            // The account type's name is the platform handed to SocialAccountHelper, with an empty
            // Bundle, so no extra sign-in options are passed.
            SocialAccountHelper.getInstance().login(context, accountType.name, new Bundle());
        }

        @Override
        public void login(Context context, EventParams eventParams, String platform, String accessToken,
                          String accessTokenSecret, String expiresIn, String uid, String loginType,
                          int subscribeNewsletter, String code) {
            // Passes the platform's token details straight to AccountManager2, which signs in on
            // the server with them.
            accounts().loginWithAccount(context, eventParams, platform, accessToken, accessTokenSecret,
                    expiresIn, uid, loginType, subscribeNewsletter, code);
        }

        /** The action names a platform whose sign-in starts. */
        @Override
        public void handleAction(Context context, String clickAction) {
            // Takes the same path as login by account type, with the action string used as the
            // platform name.
            SocialAccountHelper.getInstance().login(context, clickAction, new Bundle());
        }

        @Override
        public void releaseWebView(WebView webView) {
            // A null view is ignored, so callers may release a view that was never created.
            if (webView != null) {
                webView.destroy();
            }
        }

        @Override
        public void registerLoginView(LoginView view) {
            // The view is added as an AccountManager2 listener; a view that is registered must
            // later be passed to unregisterLoginView.
            accounts().addListener(view);
        }

        @Override
        public void bindWebView(String url, WebView webView) {
            webView.loadUrl(url);
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent data) {
            // Without a context, the result is only checked as the callback of a connect switch.
            return accounts().isConnectSwitchCallback(resultCode, data);
        }

        @Override
        public boolean onActivityResult(Context context, int resultCode, Intent data) {
            // With a context, the result is handled as a platform sign-in callback.
            return accounts().handleAuthCallback(context, resultCode, data);
        }

        /** A response saying the session expired signs the user out; returns whether it did. */
        @Override
        public boolean handleResponse(String jsonStr) {
            // A response that is not JSON throws, is caught below and gives false; for example an
            // HTML error page signs no one out.
            try {
                if (AbsApiThread.isSessionExpired(new JSONObject(jsonStr))) {
                    // The sign-out happens before true is returned, so a caller that sees true is
                    // already signed out.
                    accounts().logoutAndNotify();
                    return true;
                }
            } catch (Exception e) {
                // not a JSON response
            }
            return false;
        }

        @Override
        public Map<String, String> getCommonParams() {
            // The same common params that BaseApiClient adds to the app's requests.
            return BaseApiClient.getCommonParams();
        }

        @Override
        public void unregisterLoginView(LoginView view) {
            accounts().removeListener(view);
        }

        @Override
        public boolean isCurrentUser(String userId) {
            // A signed-out user never matches; otherwise the numeric id is turned to text and
            // compared, so id 42 matches "42", and a null userId never matches.
            return isLoggedIn() && String.valueOf(accounts().getUserId()).equals(userId);
        }

        /** 1 signed in, 0 signed out. */
        @Override
        public int getStatus() {
            return isLoggedIn() ? 1 : 0;
        }
    }
}
