/*
 * Singleton that serves the app's account repository and a registry of account clients. Each
 * SocialAccountRepository method is forwarded to getDelegate(). The delegate comes from
 * createDelegate, which returns the repository passed to register, or from createEmptyDelegate, a
 * null object that does nothing and answers false, 0, null or an empty array. register stores the
 * pieces that TokenAccount, PermissionAccount, PhoneAccount and SocialAccount fetch through the
 * getters, so it has to run before those clients look them up; every getter returns null before
 * then. Further helpers check platforms through AccountManager2, store the last login in
 * preferences and load pages into a WebView.
 */
package com.ss.android.application.social.account.facade;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ss.android.application.social.account.SocialAccountRepository;
import com.ss.android.application.social.account.base.AccountService;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.social.account.client.googlesignin.AccountClientCore;
import com.ss.android.application.social.account.client.permission.AccountClientBinder;
import com.ss.android.application.social.account.client.phone.PhoneLogin;
import com.ss.android.application.social.account.client.social.SocialClient;
import com.ss.android.application.social.account.client.twitter.TwitterCredentials;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.article.ugc.core.UgcCookieUrlStore;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.utils.webview.WebViewUtils;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.app.SingletonHolder;

import java.util.Locale;
import java.util.Map;

public class AccountFacade extends DelegatingVideoController implements SocialAccountRepository {

    /**
     * The private constructor leaves this holder as the only source of the instance.
     */
    private static SingletonHolder<AccountFacade> instance = new SingletonHolder<AccountFacade>() {
        @Override
        protected AccountFacade createInstance() {
            return new AccountFacade();
        }
    };

    private AccountFacade() {
    }

    public static AccountFacade getInstance() {
        return instance.get();
    }

    @Override
    public AccountService createEmptyDelegate() {
        return createNullAccount();
    }

    @Override
    public AccountService createDelegate() {
        return defaultAccount();
    }

    public SocialAccountRepository createNullAccount() {
        return new SocialAccountRepository() {
            @Override
            public AccountType[] getAccountTypes() {
                return new AccountType[0];
            }

            @Override
            public boolean isLoggedIn() {
                return false;
            }

            @Override
            public Locale getLocale() {
                // Returns null, not a default locale, so callers of getLocale must handle it.
                return null;
            }

            @Override
            public void initWebView(Context context, WebView webView) {

            }

            @Override
            public void login(Context context, AccountType accountType) {

            }

            @Override
            public void login(Context context, EventParams eventParams, String category, String clickEvent, String videoEvent, String imgCategory, String appName, String source, int type, String videoId) {

            }

            @Override
            public void handleAction(Context context, String clickAction) {

            }

            @Override
            public void releaseWebView(WebView webView) {

            }

            @Override
            public void registerLoginView(LoginView v) {

            }

            @Override
            public void bindWebView(String userId, WebView webView) {

            }

            @Override
            public boolean onActivityResult(int requestCode, Intent data) {
                return false;
            }

            @Override
            public boolean onActivityResult(Context context, int requestCode, Intent data) {
                return false;
            }

            @Override
            public boolean handleResponse(String jsonStr) {
                return false;
            }

            @Override
            public Map<String, String> getCommonParams() {
                // Returns null rather than an empty map, so callers of getCommonParams must check
                // for it.
                return null;
            }

            @Override
            public void unregisterLoginView(LoginView view) {

            }

            @Override
            public boolean isCurrentUser(String userId) {
                return false;
            }

            @Override
            public int getStatus() {
                return 0;
            }
        };
    }

    public SocialAccountRepository defaultAccount() {
        // Returns whatever register stored, which is null until register runs.
        return getAccountRepository();
    }

    /**
     * Written only by register and read through the getters below. Nothing here checks them, so a
     * later register call replaces all six at once, nulls included.
     */
    private SocialAccountRepository accountRepository;
    private AccountClientCore tokenClient;
    private AccountClientBinder permissionClient;
    private SocialClient socialClient;
    private PhoneLogin phoneLoginClient;
    private TwitterCredentials twitterCredentials;

    /**
     * Takes the account pieces that the app builds at start; a piece left null keeps its client
     * on the empty fallback.
     */
    public void register(SocialAccountRepository repository, AccountClientCore tokenClient,
                         AccountClientBinder permissionClient, SocialClient socialClient,
                         PhoneLogin phoneLoginClient, TwitterCredentials twitterCredentials) {
        this.accountRepository = repository;
        this.tokenClient = tokenClient;
        this.permissionClient = permissionClient;
        this.socialClient = socialClient;
        this.phoneLoginClient = phoneLoginClient;
        this.twitterCredentials = twitterCredentials;
    }

    public SocialAccountRepository getAccountRepository() {
        return accountRepository;
    }

    public AccountClientCore getTokenClient() {
        return tokenClient;
    }

    public AccountClientBinder getPermissionClient() {
        return permissionClient;
    }

    public SocialClient getSocialClient() {
        return socialClient;
    }

    public PhoneLogin getPhoneLoginClient() {
        return phoneLoginClient;
    }

    public TwitterCredentials getTwitterCredentials() {
        return twitterCredentials;
    }

    /**
     * The platform the user is signed in with, or null when signed out.
     */
    public AccountType getAccount() {
        // getCurrentPlatform is consulted only while the delegate reports a signed-in user; with
        // the null delegate isLoggedIn is false, so this returns null.
        return isLoggedIn() ? AccountManager2.getInstance().getCurrentPlatform() : null;
    }

    /** Signed in, with the platform bound to the account. */
    public boolean isBound(String platform) {
        // The answer comes straight from AccountManager2.checkPlatformExpire for the given name.
        return AccountManager2.getInstance().checkPlatformExpire(platform);
    }

    /** An account platform, or phone, which the phone SDK signs in. */
    public boolean isPlatformSupported(String platform) {
        // "phone" is accepted even when AccountManager2 has no such platform. The constant is
        // written first, so a null platform makes this half false instead of throwing.
        return AccountManager2.getInstance().hasPlatform(platform) || "phone".equals(platform);
    }

    /** Remembers the way the user signed in last. */
    public void setLastLogin(Context context, String platform) {
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // later call replaces the stored platform, and a null platform removes the key.
        context.getSharedPreferences(LAST_LOGIN_PREFS, Context.MODE_PRIVATE).edit()
                .putString("last_login_platform", platform).apply();
    }

    /** Marks the platform as recommended, so the sign-in page stops offering it. */
    public void recommendAccount(Context context, AccountType platform) {
        // Only sets the field on the passed object. Nothing is persisted and context is unused, so
        // the flag lasts only as long as that AccountType instance and any code sharing it.
        platform.recommended = true;
    }

    /** The page loads from the API host's server (BaseApiClient.pageUrl); the uploads send the session cookie it sets. */
    public void loadAuthPage(String url, WebView webView) {
        // The delegate prepares the WebView before the URL is recorded and loaded, so that setup
        // comes before the first request.
        initWebView(webView.getContext(), webView);
        String page = BaseApiClient.pageUrl(url);
        // The resolved page URL, not the raw argument, is stored in UgcCookieUrlStore and then
        // loaded.
        UgcCookieUrlStore.saveUrl(webView.getContext(), page);
        webView.loadUrl(page);
    }

    public void pauseWebView(Context context, WebView webView) {
        // context is unused; pausing goes straight to WebViewUtils without the delegate.
        WebViewUtils.pauseWebView(webView);
    }

    /**
     * Preference file used by setLastLogin; the key inside it is last_login_platform.
     */
    private static final String LAST_LOGIN_PREFS = "account_last_login";

    /**
     * Each override from here on forwards one call to getDelegate() and returns its answer
     * unchanged, adding no checks of its own.
     */
    @Override
    public void bindWebView(String shareUrl, WebView webView) {
        getDelegate().bindWebView(shareUrl, webView);
    }

    @Override
    public void initWebView(Context context, WebView webView) {
        getDelegate().initWebView(context, webView);
    }

    @Override
    public void releaseWebView(WebView webView) {
        getDelegate().releaseWebView(webView);
    }

    @Override
    public Map<String, String> getCommonParams() {
        return getDelegate().getCommonParams();
    }

    @Override
    public boolean isLoggedIn() {
        return getDelegate().isLoggedIn();
    }

    @Override
    public int getStatus() {
        return getDelegate().getStatus();
    }

    @Override
    public void handleAction(Context context, String clickAction) {
        getDelegate().handleAction(context, clickAction);
    }

    @Override
    public boolean handleResponse(String userId) {
        return getDelegate().handleResponse(userId);
    }

    @Override
    public void registerLoginView(LoginView view) {
        getDelegate().registerLoginView(view);
    }

    @Override
    public boolean isCurrentUser(String userId) {
        return getDelegate().isCurrentUser(userId);
    }

    /**
     * The two onActivityResult overloads reach the delegate separately. The boolean is the
     * delegate's own answer, which is false from the null object.
     */
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        return getDelegate().onActivityResult(requestCode, data);
    }

    @Override
    public boolean onActivityResult(Context context, int requestCode, Intent data) {
        return getDelegate().onActivityResult(context, requestCode, data);
    }

    @Override
    public void unregisterLoginView(LoginView view) {
        getDelegate().unregisterLoginView(view);
    }

    /**
     * The ten arguments pass through in the same order; the null object ignores them all.
     */
    @Override
    public void login(Context context, EventParams params, String category, String clickEvent, String videoEvent, String imgCategory, String appName, String source, int type, String videoId) {
        getDelegate().login(context, params, category, clickEvent, videoEvent, imgCategory, appName, source, type, videoId);
    }

    @Override
    public AccountType[] getAccountTypes() {
        return getDelegate().getAccountTypes();
    }

    @Override
    public void login(Context context, AccountType type) {
        getDelegate().login(context, type);
    }

    @Override
    public Locale getLocale() {
        return getDelegate().getLocale();
    }
}
