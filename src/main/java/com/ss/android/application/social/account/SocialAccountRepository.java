package com.ss.android.application.social.account;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ss.android.application.social.account.base.AccountService;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.Locale;
import java.util.Map;

/**
 * The account state and sign-in that AccountFacade hands its calls to.
 */
public interface SocialAccountRepository extends AccountService {

    AccountType[] getAccountTypes();

    boolean isLoggedIn();

    Locale getLocale();

    void initWebView(Context context, WebView webView);

    /** Starts the sign-in screen of the platform. */
    void login(Context context, AccountType accountType);

    /** Signs in with the token a platform handed back. */
    void login(Context context, EventParams eventParams, String platform, String accessToken,
               String accessTokenSecret, String expiresIn, String uid, String loginType,
               int subscribeNewsletter, String code);

    void handleAction(Context context, String clickAction);

    void releaseWebView(WebView webView);

    void registerLoginView(LoginView view);

    void bindWebView(String url, WebView webView);

    /** Whether a web sign-in result says the platform is already connected to another user. */
    boolean onActivityResult(int resultCode, Intent data);

    /** Takes a web sign-in result; false when it carries no session. */
    boolean onActivityResult(Context context, int resultCode, Intent data);

    boolean handleResponse(String jsonStr);

    Map<String, String> getCommonParams();

    void unregisterLoginView(LoginView view);

    boolean isCurrentUser(String userId);

    int getStatus();
}
