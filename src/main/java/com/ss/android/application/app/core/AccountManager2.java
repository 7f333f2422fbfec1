/*
 * Keeps the signed-in user's profile and per-platform binding state in one lazily created
 * singleton, loaded from and saved to the private com.ss.spipe_setting preferences. Loading runs
 * once from the constructor, on a pool thread when the singleton is built on the main thread, and
 * most getters block on lock until it finishes. Account requests go through AccountService with
 * requestCallback. Responses are applied on the thread-pool handler by applyAccountInfo, which
 * saves changes and posts a message to the main-looper handler; handleMsg then hands the result to
 * every registered LoginView, including the manager itself. The counters sessionVersion,
 * activeVersion and loginVersion, together with lastRequestTime, decide when checkAndRefresh may
 * start another fetch, while logout and session-expiry errors clear the in-memory profile.
 */
package com.ss.android.application.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.R;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.community.helper.SignInCallback;
import com.ss.android.application.community.helper.SignInGuardHelper;
import com.ss.android.application.social.SocialListener;
import com.ss.android.application.social.account.AccountService;
import com.ss.android.application.social.account.business.auth.UserInfo;
import com.ss.android.application.social.account.business.profile.listener.ProgressListener;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.social.account.client.email.view.EmailBindView;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.DialogUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerContainer;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own LoginView, registered in the constructor, and as the callback of handler, so
 * account results come back through onAccountRefresh and handleMsg.
 */
public class AccountManager2 implements LoginView, MessageHandler2.MessageCallback {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AccountManager2 sInstance;
    /**
     * Builds absolute API URLs from relative paths through the endpoint config; used for the share
     * and logout endpoints below.
     */
    private static String toApiUrl(String url) {
        return com.ss.android.framework.config.ApiEndpoints.buildIsubUrl(url);
    }
    public static final String SHARE_APP_URL = toApiUrl("/2/data/v2/app_share/");
    public static final String LOGOUT_URL = toApiUrl("/api/741/auth/logout");

    /**
     * Key in the same preferences file as the profile, but written only by setLatestLoggedEmail;
     * saveSettings never touches it.
     */
    private static final String LATEST_LOGGED_EMAIL_ACCOUNT = "latest_logged_email";
    private boolean loggedIn = false;
    /**
     * Set back to true by every clearSession; otherwise only loadSettings and saveSettings read or
     * write it.
     */
    private boolean anonymous = true;
    private String userName = "";
    private boolean showMyPosts = false;
    private String email = "";
    private String phoneNumber = "";
    /**
     * isEmailVerified treats only the value 1 as verified; the field is loaded and saved as an
     * int.
     */
    private int emailVerifyStatus;
    private boolean ssoEnabled;
    private String screenName = "";
    /**
     * Defaults to 1 when loading and whenever the profile is cleared.
     */
    private int userGender;
    private boolean userVerified;
    private String avatarUrl;
    private String description = "";
    private int score = 0;
    private long userId = 0;
    private boolean publishEnabled;

    private String accountId;

    /**
     * Public and overwritten by each response that carries a pending count; saveSettings does not
     * persist it.
     */
    public int pendingCount = 0;

    /**
     * sessionVersion grows when settings load and when a session starts or ends. activeVersion is
     * the version last sent with a request, or -1 once a response or error arrives. loginVersion
     * is the session version at the last response or logout. checkAndRefresh compares the three to
     * decide whether a fetch is due.
     */
    private int sessionVersion = 0;
    private int activeVersion = 0;
    private int loginVersion = 0;
    /**
     * Time of the last request sent through requestAccountInternal, or 0 after clearSession;
     * checkAndRefresh measures its delays from it.
     */
    private long lastRequestTime = 0;

    /**
     * The platform whose expiry dialog is showing; it is set before the dialog opens and cleared
     * by either button.
     */
    private AccountType pendingPlatform = null;
    private AccountType currentPlatform;

    /**
     * Copied from each response that is not a logout, set to null by a logout response, and stored
     * under user_auth_info.
     */
    private String authInfo = null;
    final Context context;
    /**
     * Volatile so that waitForInit can test it without taking lock; only the end of loadSettings
     * sets it to true.
     */
    private volatile boolean initialized = false;
    /**
     * Monitor held while loadSettings runs and waited on by waitForInit.
     */
    private Object lock = new Object();

    private ListenerContainer<LoginView> listeners = new ListenerContainer<LoginView>();
    private ListenerContainer<SocialListener> socialListeners = new ListenerContainer<SocialListener>();

    /**
     * Bound to the main looper, so handleMsg, and with it listener notification for message 1000,
     * runs on the UI thread whichever thread posts.
     */
    protected final MessageHandler2 handler = new MessageHandler2(Looper.getMainLooper(), this);

    /**
     * These arrays hold the shared AccountType constants, so flags set on their elements (isLogin,
     * selected, showed and the rest) are global state, seen by any code that reads those
     * constants.
     */
    private final AccountType[] supportedPlatforms;
    private final AccountType[] defaultPlatforms;
    /**
     * The same array object as defaultPlatforms, not a copy.
     */
    private final AccountType[] allPlatforms;
    /**
     * getSharePlatforms offers only these two platforms.
     */
    private final AccountType[] basicPlatforms;

    /**
     * Keeps only the application context, so the singleton never holds an activity.
     */
    private AccountManager2(Context paramContext) {
        this.context = paramContext.getApplicationContext();
        this.initialized = false;
        // When the service reports extra platform support, FOURTH joins both lists, giving six
        // platforms; otherwise each list has five.
        boolean isOVMDevice = AccountService.getInstance().isExtraPlatformSupported();
        if (isOVMDevice) {
            this.supportedPlatforms = new AccountType[]{AccountType.FIRST,
                    AccountType.SECOND,
                    AccountType.THIRD,
                    AccountType.FOURTH,
                    AccountType.FIFTH,
                    AccountType.SIXTH};
            this.defaultPlatforms = new AccountType[]{AccountType.FIRST,
                    AccountType.SECOND,
                    AccountType.THIRD,
                    AccountType.FOURTH,
                    AccountType.FIFTH,
                    AccountType.SIXTH};
        } else {
            this.supportedPlatforms = new AccountType[]{AccountType.FIRST,
                    AccountType.SECOND,
                    AccountType.THIRD,
                    AccountType.FIFTH,
                    AccountType.SIXTH};
            this.defaultPlatforms = new AccountType[]{AccountType.FIRST,
                    AccountType.SECOND,
                    AccountType.THIRD,
                    AccountType.FIFTH,
                    AccountType.SIXTH};
        }
        this.allPlatforms = this.defaultPlatforms;
        this.basicPlatforms = new AccountType[]{AccountType.FIRST, AccountType.SECOND};

        // Built on the main thread, the instance moves the preference read to the pool, and
        // callers that read state block in waitForInit until that task ends. Built on any other
        // thread, it loads synchronously and is ready on return.
        if (Looper.myLooper() == Looper.getMainLooper())
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // loadSettings ends with lock.notifyAll, which requires holding the monitor,
                    // so the call must stay inside this block.
                    synchronized (lock) {
                        loadSettings(context);
                    }
                }
            });
        else
            synchronized (this.lock) {
                loadSettings(this.context);
            }

        // Registering itself makes every notifyListeners call also reach onAccountRefresh below.
        addListener(this);
    }

    /**
     * The signed-in user's data; the same instance as getInstance.
     */
    public static AccountManager2 instance() {
        return getInstance();
    }

    /**
     * Double-checked lazy creation: the class monitor lets only one racing thread construct the
     * instance.
     */
    public static AccountManager2 getInstance() {
        if (null == sInstance) {
            synchronized (AccountManager2.class) {
                if (null == sInstance) {
                    sInstance = new AccountManager2(BaseApplication.getInstance2());
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once after loading. Otherwise it waits on lock until loadSettings sets
     * initialized and calls notifyAll; the loop covers spurious wakeups, and an interrupt is
     * caught and the wait resumes.
     */
    private void waitForInit() {
        if (!this.initialized) {
            synchronized (this.lock) {
                while (!initialized) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Starts a background re-fetch of the account when allowed. It returns when the last request
     * already covers the current session, before loading, when logged out, when the service vetoes
     * it, or without a network. Example: just after startup sessionVersion is 1, activeVersion and
     * loginVersion are 0 and lastRequestTime is 0, so the first call passes every time check and
     * sends a request.
     */
    public void checkAndRefresh(Activity activity) {
        if (this.sessionVersion == this.activeVersion)
            return;
        if (!(this.initialized)) {
            return;
        }
        if (!(isLoggedIn())) {
            return;
        }
        long now = System.currentTimeMillis();
        // Goes on only if the session changed since the last response and more than 25000 ms (25
        // s) passed since the last request, or if it did not change and more than 1200000 ms (20
        // min) passed. Example: differing versions after 30 s refresh; equal versions after 10 min
        // return.
        if (((this.sessionVersion == this.loginVersion) || (now - this.lastRequestTime <= 25000))
                && ((this.sessionVersion != this.loginVersion) || (now - this.lastRequestTime <= 1200000))) {
            return;
        }
        if (AccountService.getInstance().shouldSkipRefresh(activity))
            return;
        if (!(NetworkUtils.isNetworkAvailable(activity)))
            return;

        // Setting activeVersion to sessionVersion first makes the opening guard stop repeat calls
        // until a response resets activeVersion to -1.
        this.activeVersion = this.sessionVersion;
        String platform = getInstance().getCurrentPlatform() == null ? null : getInstance().getCurrentPlatform().name;
        requestAccountInfo(activity, platform, this.activeVersion);
    }

    public void addListener(LoginView listener) {
        this.listeners.add(listener);
    }

    public void removeListener(LoginView listener) {
        this.listeners.remove(listener);
    }

    public void addSocialListener(SocialListener listener) {
        this.socialListeners.add(listener);
    }

    /**
     * Returns the internal array itself: six entries with extra platform support, otherwise five.
     */
    public AccountType[] getAllPlatforms() {
        return this.allPlatforms;
    }

    /**
     * Empty when logged out; otherwise the platforms that the last response marked as bound, in
     * allPlatforms order.
     */
    public List<AccountType> getLoggedInPlatforms() {
        ArrayList platforms = new ArrayList();
        if (!(this.loggedIn)) {
            return platforms;
        }

        for (AccountType accountType : this.allPlatforms) {
            if (accountType.isLogin) {
                platforms.add(accountType);
            }
        }
        return platforms;
    }

    public AccountType getCurrentPlatform() {
        return this.currentPlatform;
    }

    /**
     * Logged out gives an empty array. With boundOnly the two basic platforms are filtered to
     * those bound; otherwise the shared basicPlatforms array itself is returned, and changing it
     * would change this field.
     */
    public AccountType[] getSharePlatforms(boolean boundOnly) {
        if (!(this.loggedIn)) {
            return new AccountType[0];
        }
        if (boundOnly) {
            ArrayList boundPlatforms = new ArrayList();
            for (AccountType accountType : this.basicPlatforms) {
                if (accountType.isLogin) {
                    boundPlatforms.add(accountType);
                }
            }

            return (AccountType[]) boundPlatforms.toArray(new AccountType[boundPlatforms
                    .size()]);
        }
        return this.basicPlatforms;
    }

    // Encodes the platform index in the low four bits, flagged by 0x80.
    private int getPlatformCode(boolean isNewPlatform, String platform) {
        if ((isNewPlatform) && (!(StringUtils.isEmpty(platform)))) {
            int i = -1;

            for (int j = 0; j < this.allPlatforms.length; ++j)
                if (this.allPlatforms[j].name.equals(platform)) {
                    i = j;
                    break;
                }
            if (i >= 0) {
                // & binds tighter than |, so this is 0x80 | (i & 0xF). Example: a platform at
                // index 2 gives 0x82, that is 130. An unknown or empty name, or isNewPlatform
                // false, gives 0.
                return (0x80 | i & 0xF);
            }
        }
        return 0;
    }

    /**
     * True only for a result that was not cancelled, whose extras carry a callback URI with a
     * scheme starting snssdk and an error_name query parameter equal to connect_switch. A null or
     * malformed callback ends in the catch and yields false.
     */
    public boolean isConnectSwitchCallback(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        if (data == null) {
            return false;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return false;
        }
        if (!(extras.containsKey("callback"))) {
            return false;
        }
        String callback = extras.getString("callback");
        try {
            Uri uri = Uri.parse(callback);

            String scheme = uri.getScheme();

            if ((scheme == null) || (!(scheme.startsWith("snssdk"))))
                return false;
            String errorName = uri.getQueryParameter("error_name");

            if (("connect_switch".equals(errorName))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the callback URI and the platform from an auth result. A missing session_key fails and
     * toasts error_description when one is present. Otherwise a new session starts, carrying the
     * platform code when new_platform is 1, and true is returned.
     */
    public boolean handleAuthCallback(Context context, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        if (data == null) {
            return false;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return false;
        }
        if (!(extras.containsKey("callback"))) {
            return false;
        }
        String callback = extras.getString("callback");

        String platform = extras.getString("platform");

        Logger.debug("snssdk", "callback received");
        try {
            Uri uri = Uri.parse(callback);

            String scheme = uri.getScheme();

            if ((scheme == null) || (!(scheme.startsWith("snssdk"))))
                return false;
            String sessionKey = uri.getQueryParameter("session_key");

            if ((sessionKey == null) || (sessionKey.length() == 0)) {
                String errorDescription = uri.getQueryParameter("error_description");

                if (errorDescription != null)
                    ToastUtils.showText(errorDescription, Toast.LENGTH_SHORT);
                return false;
            }

            String newPlatformValue = uri.getQueryParameter("new_platform");

            boolean newPlatform = ("1".equals(newPlatformValue));

            // Example: new_platform=1 with the platform at index 0 passes 0x80; any other value
            // passes 0, with no new-platform flag.
            int i = getPlatformCode(newPlatform, platform);
            refreshSession(context, i);
            return true;
        } catch (Exception e) {
            Logger.debug("snssdk", "exception when parsing callback url");
        }
        return false;
    }

    /**
     * Sends the current sessionVersion and a platform code computed with isNewPlatform true, so a
     * known platform name always carries the 0x80 flag; the result arrives through
     * requestCallback.
     */
    public void loginWithAccount(Context context, EventParams loginStatistic,
                                 String platform, String accessToken, String accessTokenSecret, String expiresIn, String uid, String type,
                                 int subscribeNewsletter, String code) {
        int newPlatformCode = getPlatformCode(true, platform);

        AccountService.getInstance().login(context, loginStatistic,
                this.sessionVersion, platform,
                accessToken, accessTokenSecret,
                expiresIn, uid, newPlatformCode,
                type, subscribeNewsletter, code,
                this.requestCallback);
    }

    public void loginWithEmail(Context context, String email, String code,
                               EmailBindView.EmailBindListener listener) {
        AccountService.getInstance().loginWithEmail(context,
                email,
                code, listener,
                this.requestCallback);
    }

    /**
     * Shared by login, email login and every refresh. Both callbacks only update counters here and
     * post the rest to the thread-pool handler, which applies the response or maps the error code.
     */
    ProgressListener requestCallback = new ProgressListener() {
        @Override
        public void onResult(UserInfo userInfo, int paramInt1, int paramInt2) {
            // When the forcePendingCount setting is enabled, a pending count of 1 is forced into
            // the response before it is applied.
            if (com.ss.android.framework.setting.SettingsManager.getInstance().settings.forcePendingCount.isEnabled()) {
                userInfo.pendingCount = 1;
            }
            // Records the session version this response belongs to, and sets activeVersion to -1
            // so that checkAndRefresh's first guard no longer blocks; the time rules then decide
            // whether it refreshes.
            loginVersion = sessionVersion;
            activeVersion = -1;
            ThreadPoolUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyAccountInfo(userInfo, paramInt1);
                }
            });
        }

        @Override
        public void onProgress(int paramInt1, int paramInt2) {
            // An error also lets checkAndRefresh try again later.
            activeVersion = -1;
            ThreadPoolUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showErrorMessage(paramInt1);
                }
            });
        }
    };

    /**
     * Set to the current time in milliseconds by refreshSession, logout and applyAccountInfo.
     */
    long lastActionTime = 0;

    /**
     * Starts a fresh session after an auth callback: it raises sessionVersion, marks that version
     * active, requests account info with it and returns it. Example: sessionVersion 3 becomes 4,
     * and 4 is sent as the request code.
     */
    private int refreshSession(Context context, int newPlatformCode) {
        this.lastActionTime = System.currentTimeMillis();
        this.sessionVersion += 1;
        this.activeVersion = this.sessionVersion;
        String platform = getInstance().getCurrentPlatform() == null ? null : getInstance().getCurrentPlatform().name;
        requestAccountInfoWithFlag(context, platform, activeVersion, newPlatformCode);
        return this.activeVersion;
    }

    public void refresh(Context context) {
        String platform = getInstance().getCurrentPlatform() == null ? null : getInstance().getCurrentPlatform().name;
        refreshWithSession(context, platform);
    }

    public void refreshWithSession(Context context, String session) {
        refreshAccount(context, session, (Boolean) null);
    }

    /**
     * Unlike the private paths, reuses the current activeVersion as the request code, sends no
     * platform flag and passes checkUser through; from refreshWithSession that value is null.
     */
    public void refreshAccount(Context context, String session, Boolean checkUser) {
        requestAccountInternal(context, session, this.activeVersion, 0, checkUser);
    }

    /**
     * Sends the logout request on a high-priority background thread; the outcome comes back as
     * handler messages.
     */
    public void logout() {
        lastActionTime = System.currentTimeMillis();
        new AbsApiThread("LogoutThread", AbsApiThread.Priority.HIGH) {
            @Override
            public void run() {
                doLogout();
            }
        }.start();
    }

    /**
     * The code is 18 by default, including for an empty response, 105 when the server reports an
     * expired session, or one derived from a thrown exception. Success sends 1017 and marks the
     * login state holder logged out; every other path sends 1018 with the code, which
     * showLoginError shows later.
     */
    private void doLogout() {
        int i = 18;
        try {
            String json = com.ss.android.framework.retrofit.NetworkClient.getInstance().get(LOGOUT_URL);
            if (!StringUtils.isEmpty(json)) {
                JSONObject response = new JSONObject(json);
                if (AbsApiThread.isSessionExpired(response)) {
                    i = 105;
                } else if (AbsApiThread.isApiSuccess(response)) {
                    this.handler.sendEmptyMessage(1017);
                    com.ss.android.buzz.state.LoginStateHolder.getInstance().setLoggedIn(Boolean.valueOf(false));
                    return;
                }
            }
        } catch (Throwable e) {
            i = NetworkErrorUtils.getErrorCode(context, e);
        }
        Message msg = this.handler.obtainMessage(1018);
        msg.arg1 = i;
        this.handler.sendMessage(msg);
    }

    public void logoutAndNotify() {
        clearSession(true);
    }

    /**
     * Always marks the user anonymous, but resets the profile, platform flags and saved settings
     * only when logged in. Making all three versions equal and lastRequestTime 0 makes
     * checkAndRefresh return at its first guard until a new session starts. With postLogoutMessage
     * true, listeners get success with code 0 even when nothing was reset.
     */
    private void clearSession(boolean postLogoutMessage) {
        this.anonymous = true;

        if (this.loggedIn) {
            this.loggedIn = false;
            this.userId = 0L;
            AppLog.setUserId(this.userId);
            this.userName = "";
            this.avatarUrl = "";
            this.email = "";
            this.emailVerifyStatus = 0;
            this.ssoEnabled = false;
            this.phoneNumber = "";
            this.showMyPosts = false;
            this.userGender = 1;
            this.screenName = "";
            this.description = "";
            this.score = 0;
            this.userVerified = false;
            this.sessionVersion += 1;
            this.activeVersion = this.sessionVersion;
            this.loginVersion = this.sessionVersion;
            this.lastRequestTime = 0L;
            this.currentPlatform = null;
            for (AccountType accountType : this.allPlatforms) {
                accountType.isLogin = false;
            }

            saveSettings(this.context);
            // Also signs out of the two external platforms named here through AccountService.
            AccountService.getInstance().logoutPlatform("facebook");
            AccountService.getInstance().logoutPlatform("line");
        }

        if (postLogoutMessage)
            postLoginMessage(true, 0);
    }

    private void requestAccountInfo(Context context, String session, int requestCode) {
        requestAccountInfoWithFlag(context, session, requestCode, 0);
    }

    private void requestAccountInfoWithFlag(Context context, String session, int requestCode, int newPlatformCode) {
        requestAccountInternal(context, session, requestCode, newPlatformCode, false);
    }

    /**
     * The one exit for every account request; checkAndRefresh measures its delays from the
     * lastRequestTime stamped here.
     */
    private void requestAccountInternal(Context context, String session, int requestCode, int newPlatformCode, Boolean checkUser) {
        lastRequestTime = System.currentTimeMillis();
        AccountService.getInstance().refreshUserInfo(context, session, requestCode, newPlatformCode, checkUser,
                this.requestCallback);
    }

    /**
     * Message 1000 carries the success flag in obj and a message or code in arg1; handleMsg turns
     * it into notifyListeners on the main thread.
     */
    private void postLoginMessage(boolean paramBoolean, int paramInt) {
        Message msg = this.handler.obtainMessage(1000);
        msg.arg1 = paramInt;
        msg.obj = paramBoolean;
        this.handler.sendMessage(msg);
    }

    /**
     * Runs on the main looper. 1017 and 1018 are posted on to the thread-pool handler to clear the
     * session or map the error; 1000 notifies listeners here; 1007 copies a string into both
     * userName and screenName. 1008 and unknown codes are ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1008:
                return;
            case 1017:
                ThreadPoolUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        logoutAndNotify();
                    }
                });
                return;
            case 1018:
                final int code = msg.arg1;
                ThreadPoolUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showLoginError(code);
                    }
                });
                return;
            case 1000:
                // A message whose obj is not a Boolean is dropped without notifying anyone.
                if (msg.obj instanceof Boolean) {
                    notifyListeners(((Boolean) msg
                            .obj).booleanValue(), msg.arg1);
                }
                return;
            case 1007:
                if ((msg.obj instanceof String)) {
                    this.userName = ((String) msg.obj);
                    this.screenName = this.userName;
                }
                return;
        }
    }

    /**
     * Maps a logout error code to a string resource: 12 and 14 have their own messages and any
     * other code gets the generic network error. For 105 the local session is cleared without a
     * message of its own, and then the failure is posted.
     */
    private void showLoginError(int code) {
        int i = R.string.ss_error_network_error;
        switch (code) {
            case 12:
                i = R.string.ss_error_no_connections;
                break;
            case 14:
                i = R.string.ss_error_network_timeout;
                break;
            case 105:
                clearSession(false);
        }
        postLoginMessage(false, i);
    }

    /**
     * A null response returns without any listener message. success is the flag sent to
     * listeners, and changed records whether anything persisted changed, so settings are saved only
     * then.
     */
    private void applyAccountInfo(UserInfo userInfo, int paramInt1) {
        this.lastActionTime = System.currentTimeMillis();
        if (userInfo == null) {
            return;
        }

        // A null userId leaves the current id and login state as they are; only a non-null value
        // of 0 or less counts as logged out.
        Long responseUserId = userInfo.userId;

        boolean success = true;
        boolean changed = false;
        int i = R.string.ss_states_fail_unknown;

        // Logged-out response: fields are wiped only if currently logged in, and listeners get
        // failure with the unknown-failure message.
        if ((responseUserId != null) && (responseUserId <= 0)) {
            success = false;
            if (this.loggedIn) {
                this.loggedIn = false;
                this.userId = 0L;
                this.userName = "";
                this.showMyPosts = false;
                this.email = "";
                this.emailVerifyStatus = 0;
                this.phoneNumber = "";
                this.ssoEnabled = false;
                this.userGender = 1;
                this.screenName = "";
                this.avatarUrl = "";
                this.description = "";
                this.score = 0;
                this.userVerified = false;
                this.authInfo = null;
                changed = true;
            }
        } else {
            boolean wasLoggedIn;
            success = true;
            wasLoggedIn = this.loggedIn;
            // Becoming logged in also syncs cookies; any failure there is ignored.
            if (!(this.loggedIn)) {
                this.loggedIn = true;
                try {
                    CookieSyncManager.getInstance().sync();
                } catch (Throwable e) {
                }

                changed = true;
            }

            // Example: stored id 0 and response id 42 store 42, pass it to AppLog and mark the
            // state for saving.
            if ((responseUserId != null) && (this.userId != responseUserId)) {
                this.userId = responseUserId;
                AppLog.setUserId(responseUserId);
                changed = true;
            }

            if ((userInfo.name != null) && (!(StringUtils.equal(this.userName,
                    userInfo.name)))) {
                this.userName = userInfo.name;
                changed = true;
            }

            if ((userInfo.email != null) && (!(StringUtils.equal(this.email,
                    userInfo.email)))) {
                this.email = userInfo.email;
                changed = true;
            }

            // Unlike the nullable fields above, ints and booleans are always compared and copied.
            if (this.emailVerifyStatus != userInfo.emailVerifyStatus) {
                this.emailVerifyStatus = userInfo.emailVerifyStatus;
                changed = true;
            }

            if ((userInfo.mobile != null) && (!(TextUtils.equals(this.phoneNumber,
                    userInfo.mobile)))) {
                this.phoneNumber = userInfo.mobile;
                changed = true;
            }

            if (this.ssoEnabled != userInfo.ssoEnabled) {
                this.ssoEnabled = userInfo.ssoEnabled;
                changed = true;
            }

            if ((userInfo.screenName != null) && (!(StringUtils.equal(this.screenName,
                    userInfo.screenName)))) {
                this.screenName = userInfo.screenName;
                changed = true;
            }

            if ((userInfo.gender != null)
                    && (this.userGender != userInfo.gender.intValue())) {
                this.userGender = userInfo.gender.intValue();
                changed = true;
            }

            if ((userInfo.description != null)
                    && (!(StringUtils.equal(this.description,
                    userInfo.description)))) {
                this.description = userInfo.description;
                changed = true;
            }

            if ((userInfo.avatarUrl != null)
                    && (!(StringUtils.equal(this.avatarUrl,
                    userInfo.avatarUrl)))) {
                this.avatarUrl = userInfo.avatarUrl;
                changed = true;
            }

            if (this.userVerified != userInfo.verified) {
                this.userVerified = userInfo.verified;
                changed = true;
            }

            if (this.showMyPosts != userInfo.showPosts) {
                this.showMyPosts = userInfo.showPosts;
                changed = true;
            }

            // pendingCount, authInfo, currentPlatform and publishEnabled are copied without
            // setting changed, so on their own they never trigger a save.
            if (userInfo.pendingCount != null) {
                this.pendingCount = userInfo.pendingCount.intValue();
            }

            this.authInfo = userInfo.userAuthInfo;

            this.currentPlatform = userInfo.currentPlatform;

            this.publishEnabled = userInfo.publishEnabled;

            // Every supported platform is first unbound, then rebound only if the response lists
            // it. On a fresh login (wasLoggedIn false), earlier selections are also cleared.
            // userInfo.platforms must be non-null here.
            for (AccountType accountType : this.supportedPlatforms) {
                accountType.isLogin = false;
                if (!(wasLoggedIn)) {
                    if ((accountType.selected) || (accountType.publishSelected)) {
                        changed = true;
                    }
                    accountType.selected = false;
                    accountType.publishSelected = false;
                }
                AccountType t = userInfo.platforms.get(accountType.name);
                if (t != null) {
                    accountType.isLogin = true;
                    accountType.accessToken = t.accessToken;
                    accountType.platformExpiresIn = t.platformExpiresIn;
                    accountType.platformUid = t.platformUid;
                    accountType.platformScreenName = t.platformScreenName;
                    accountType.platformAvatarUrl = t.platformAvatarUrl;

                    // On a fresh login both flags were just cleared, so every bound platform marks
                    // the state changed.
                    if ((!(wasLoggedIn))
                            && ((!(accountType.selected)) || (!(accountType.publishSelected)))) {
                        changed = true;
                    }

                    // Binding resets the prompt time to -1, so checkPlatformExpire may prompt for
                    // this platform at once.
                    accountType.expireNotifyTime = -1L;
                }
            }

            this.loggedIn = true;

            // On success listeners get the code passed by the caller in place of the failure
            // message.
            i = paramInt1;
        }

        if (changed) {
            saveSettings(this.context);
        }

        // Listeners hear about every non-null response, whether anything changed or not.
        postLoginMessage(success, i);

        // Runs for every non-null response, including a logged-out one; there userId is 0 if the
        // user had been logged in.
        com.ss.android.application.app.nativeprofile.view.ProfileCacheHelper.onUserChanged(this.context, this.userId);
    }

    /**
     * AccountNotifier is told before the listeners, and null entries in the container are skipped.
     */
    private void notifyListeners(boolean paramBoolean, int paramInt) {
        AccountNotifier.getInstance().onAccountRefresh(paramBoolean, paramInt);
        for (LoginView loginView : this.listeners) {
            if (loginView != null) {
                loginView.onAccountRefresh(paramBoolean, paramInt);
            }
        }
    }

    /**
     * Maps a request error code to a string resource and always posts a failure. 105 also ends the
     * session: loginVersion catches up and clearSession runs without its own message, so listeners
     * get only this failure.
     */
    private void showErrorMessage(int errorCode) {
        int i = R.string.ss_states_fail_unknown;
        switch (errorCode) {
            case 12:
                i = R.string.ss_states_fail_no_connection;
                break;
            case 14:
                i = R.string.ss_states_fail_network_timeout;
                break;
            case 15:
                i = R.string.ss_states_fail_network_error;
                break;
            case 114:
                i = R.string.bind_account_error_has_connected_to_other_user;
                break;
            case 105:
                this.loginVersion = this.sessionVersion;
                i = R.string.ss_states_fail_session_expire;
                clearSession(false);
                break;
            case 111:
                i = R.string.ss_states_fail_bind_account;
        }

        postLoginMessage(false, i);
    }

    /**
     * True only when logged in and the named platform is a supported one that is currently bound;
     * an empty name gives false.
     */
    public boolean checkPlatformExpire(String platformName) {
        if ((!(this.loggedIn)) || (StringUtils.isEmpty(platformName))) {
            return false;
        }
        for (AccountType accountType : this.supportedPlatforms) {
            if ((accountType.isLogin)
                    && (accountType.name.equals(platformName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only that the name exists in allPlatforms, bound or not.
     */
    public boolean hasPlatform(String platformName) {
        for (AccountType accountType : this.allPlatforms) {
            if (accountType.name.equals(platformName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks until settings load, so a call on the main thread right after the first getInstance
     * may wait for the pool load.
     */
    public boolean isLoggedIn() {
        waitForInit();
        return this.loggedIn;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public AccountType getCurrentAccountType() {
        return getCurrentPlatform();
    }

    public void addLoginListener(LoginView loginView) {
        addListener(loginView);
    }

    public void addLoginView(LoginView loginView) {
        addListener(loginView);
    }

    /** The platforms the user is logged in with, which an action is also posted to. */
    public List<AccountType> getAccountTypes() {
        return getLoggedInPlatforms();
    }

    public List<AccountType> getBoundAccounts() {
        return getLoggedInPlatforms();
    }

    /** After a login from a detail page: the account is fetched again. */
    public static void refreshAfterLogin(Activity activity) {
        if (activity != null) {
            getInstance().refresh(activity);
        }
    }

    /**
     * After a login to share: the app is shared once on each logged-in platform it has not been
     * shared on yet.
     */
    public static void shareAfterLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        // sharePlatformAfterAuth sets showed and saves before sending, so a later call skips
        // platforms already shared.
        for (AccountType platform : getInstance().getLoggedInPlatforms()) {
            if (!platform.showed) {
                getInstance().sharePlatformAfterAuth(activity, platform);
            }
        }
    }

    /**
     * Waits for settings through isLoggedIn, then runs the action whatever the result;
     * requireLogin is the method that checks login first.
     */
    public void runIfLoggedIn(AppCompatActivity activity, String url,
                              Function0<Unit> action) {
        isLoggedIn();
        action.invoke();
    }

    /**
     * A logged-in user runs the action at once; otherwise SignInGuardHelper handles sign-in, the
     * action runs from onAction, and cancelling does nothing.
     */
    public void requireLogin(AppCompatActivity activity, String url,
                             final Function0<Unit> action, EventParams params) {
        boolean isLoggedIn = isLoggedIn();
        if (!isLoggedIn) {
            SignInGuardHelper.guardAction(url, null,
                    activity, params, new SignInCallback() {
                        @Override
                        public void onAction(View view, String url) {
                            action.invoke();
                        }

                        @Override
                        public void onCancel(String type) {

                        }
                    });
        } else {
            action.invoke();
        }
    }

    /**
     * Blocks until loaded, then reports false in every case.
     */
    public boolean isLoginDisabled() {
        waitForInit();
        isLoggedIn();
        return false;
    }

    public String getAvatarUrl() {
        waitForInit();
        return this.avatarUrl;
    }

    /**
     * Setters change only memory and notify listeners with success and code 0; the value reaches
     * preferences only with the next saveSettings.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        notifyListeners(true, 0);
    }

    public String getUserName() {
        waitForInit();
        return this.userName;
    }

    public String getAuthInfo() {
        waitForInit();
        return this.authInfo;
    }

    public String getDescription() {
        waitForInit();
        return this.description;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * True when the record-video display setting is on, whatever the stored flag says.
     */
    public boolean isShowMyPosts() {
        waitForInit();
        return (DisplaySettings.getInstance().isRecordVideoEnabled())
                || (this.showMyPosts);
    }

    public String getEmail() {
        waitForInit();
        return this.email;
    }

    public String getPhoneNumber() {
        waitForInit();
        return this.phoneNumber;
    }

    /**
     * Reached through the listener registration made in the constructor; keeps the login-state
     * setting and the cache's user id in step with each notification.
     */
    @Override
    public void onAccountRefresh(boolean paramBoolean, int paramInt) {
        com.ss.android.framework.setting.LoginStateSetting.getInstance().onLoginChanged(paramBoolean);
        com.ss.android.i18n.cache.CacheManager.getInstance().setUserId(String.valueOf(getUserId()));
    }

    public boolean isEmailVerified() {
        waitForInit();
        return this.emailVerifyStatus == 1;
    }

    /**
     * Reads without waitForInit, so before loading finishes it returns the field default, false.
     */
    public boolean isSsoEnabled() {
        return this.ssoEnabled;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        notifyListeners(true, 0);
    }

    public void setDescription(String description) {
        this.description = description;
        notifyListeners(true, 0);
    }

    public long getUserId() {
        waitForInit();
        return this.userId;
    }

    /**
     * Reads the profile and platform choices from preferences once; later calls return at once. It
     * must run while holding lock, because it ends with lock.notifyAll.
     */
    public void loadSettings(Context context) {
        if (this.initialized) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);
        this.loggedIn = prefs.getBoolean("is_login", false);
        this.anonymous = prefs.getBoolean("is_anonymous", true);
        this.userId = prefs.getLong("user_id", 0L);
        this.userName = prefs.getString("user_name", "");
        this.email = prefs.getString("email", "");
        this.emailVerifyStatus = prefs.getInt("email_verify_status", 0);
        this.phoneNumber = prefs.getString("phone_number", "");
        this.showMyPosts = prefs.getBoolean("show_my_posts", false);
        this.userGender = prefs.getInt("user_gender_v2", 1);
        this.screenName = prefs.getString("screen_name", "");
        this.userVerified = prefs.getBoolean("user_verified", false);
        this.avatarUrl = prefs.getString("avatar_url", "");
        this.description = prefs.getString("user_description", "");
        this.score = prefs.getInt("user_score", 0);
        this.authInfo = prefs.getString("user_auth_info", "");
        // Repairs inconsistent stored state: logged in without a positive id becomes logged out,
        // and a logged-out state drops any stored id.
        if ((this.loggedIn) && (this.userId <= 0L)) {
            this.loggedIn = false;
            this.userId = 0L;
        } else if ((!(this.loggedIn)) && (this.userId > 0L)) {
            this.userId = 0L;
        }
        // Raising sessionVersion from 0 to 1 makes it differ from activeVersion and loginVersion,
        // both 0, so the first checkAndRefresh may fetch.
        this.sessionVersion += 1;
        try {
            HashMap map = new HashMap();
            String selectedPlatforms = prefs.getString("platforms", null);
            String publishSelectedPlatforms = prefs.getString("publish_selected_platforms", null);
            String expiredPlatforms = prefs.getString("expire_platforms", null);
            JSONObject expirePlatformsJson = null;
            if (StringUtils.isEmpty(expiredPlatforms)) {
                expirePlatformsJson = new JSONObject();
            } else {
                expirePlatformsJson = new JSONObject(expiredPlatforms);
            }

            // Stored lists are comma-separated platform names, and the map serves only as a set.
            // Expiry times are read from the JSON inside this branch, so they load only when a
            // selected list exists; a name missing or null in the JSON keeps its current time.
            if (!(StringUtils.isEmpty(selectedPlatforms))) {
                String[] selectedArray = selectedPlatforms.split(",");

                if (selectedArray.length > 0) {
                    for (String platform : selectedArray) {
                        map.put(platform, platform);
                    }
                    for (AccountType superType : this.allPlatforms) {
                        if (map.containsKey(superType.name)) {
                            superType.selected = true;
                        }
                        if (!expirePlatformsJson.isNull(superType.name)) {
                            // optLong falls back to -1, which checkPlatformExpire treats as never
                            // prompted.
                            superType.expireNotifyTime = expirePlatformsJson.optLong(superType.name, -1);
                        }
                    }
                }
            }
            map.clear();

            if (!(StringUtils.isEmpty(publishSelectedPlatforms))) {
                String[] publishSelectedArray = publishSelectedPlatforms.split(",");

                if (publishSelectedArray.length > 0) {
                    for (String platform : publishSelectedArray) {
                        map.put(platform, platform);
                    }
                    for (AccountType superType : this.allPlatforms) {
                        if (map.containsKey(superType.name))
                            superType.publishSelected = true;
                    }
                }
            }
        } catch (Exception e) {
            // Malformed expiry JSON lands here: flags not yet applied stay unset, and loading
            // continues.
            Logger.debug("snssdk", "load selection exception: " + e);
        }
        try {
            HashMap map = new HashMap();
            String showedPlatforms = prefs.getString("showed_platforms", null);

            if (!(StringUtils.isEmpty(showedPlatforms))) {
                String[] showedArray = showedPlatforms.split(",");

                if (showedArray.length > 0) {
                    for (String platform : showedArray) {
                        // Only the keys matter, so null values are enough.
                        map.put(platform, null);
                    }
                    for (AccountType accountType : this.allPlatforms) {
                        if (map.containsKey(accountType.name))
                            accountType.showed = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("snssdk", "load showed platform exception: " + e);
        }
        // Bindings are never restored from disk; they come back only with the next account
        // response.
        for (AccountType accountType : this.supportedPlatforms) {
            accountType.isLogin = false;
        }

        // AppLog gets the restored id before any refresh runs.
        if (this.userId > 0L)
            AppLog.setUserId(this.userId);
        // initialized is set before notifyAll, so waiters leaving lock.wait see it as true.
        this.initialized = true;

        this.lock.notifyAll();
    }

    /**
     * Writes profile and platform state back to the same preferences file. The selected and
     * publish-selected lists include only platforms that are both bound and chosen, so the choices
     * of unbound platforms are not kept.
     */
    public void saveSettings(Context context) {
        StringBuilder builder = new StringBuilder();
        boolean isFirstOne = true;

        for (AccountType superType : this.allPlatforms) {
            if ((superType.isLogin) && (superType.selected)) {
                if (!(isFirstOne)) {
                    builder.append(",");
                }

                builder.append(superType.name);
                isFirstOne = false;
            }
        }

        String selectedText = builder.toString();

        builder = new StringBuilder();
        isFirstOne = true;

        for (AccountType superType : this.allPlatforms) {
            if ((superType.isLogin) && (superType.publishSelected)) {
                if (!(isFirstOne)) {
                    builder.append(",");
                }

                builder.append(superType.name);
                isFirstOne = false;
            }
        }

        String publishSelectedText = builder.toString();

        builder = new StringBuilder();
        isFirstOne = true;

        for (AccountType superType : this.allPlatforms) {
            if (superType.showed) {
                if (!(isFirstOne)) {
                    builder.append(",");
                }

                builder.append(superType.name);
                isFirstOne = false;
            }
        }

        String showedText = builder.toString();
        JSONObject localJSONObject = new JSONObject();

        // Only positive prompt times are stored; -1 (never prompted) is left out.
        for (AccountType accountType : this.allPlatforms) {
            if (accountType.expireNotifyTime > 0L) {
                try {
                    localJSONObject.put(accountType.name, accountType.expireNotifyTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences prefs = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor
                .putString("platforms", selectedText);
        editor.putString("publish_selected_platforms", publishSelectedText);
        editor.putString("expire_platforms",
                localJSONObject.toString());
        editor.putString("showed_platforms", showedText);
        // Every save removes the stored session entry.
        editor.remove("session");
        editor.putBoolean("is_login", this.loggedIn);
        editor.putBoolean("is_anonymous", this.anonymous);
        editor.putLong("user_id", this.userId);
        editor.putString("email", this.email);
        editor.putInt("email_verify_status", this.emailVerifyStatus);
        editor.putString("phone_number",
                this.phoneNumber);
        editor.putString("user_name", this.userName);
        editor.putBoolean("show_my_posts",
                this.showMyPosts);
        editor.putInt("user_gender_v2",
                this.userGender);
        editor.putString("screen_name",
                this.screenName);
        editor.putBoolean("user_verified",
                this.userVerified);
        editor.putString("avatar_url",
                this.avatarUrl);
        editor.putString(
                "user_description", this.description);
        editor.putInt("user_score", this.score);
        editor.putString(
                "user_auth_info", this.authInfo);
        com.ss.android.utils.compat.SharedPrefsCompat.apply(editor);
    }

    /**
     * Kept apart from saveSettings, so the value outlasts logout and clearSession.
     */
    public void setLatestLoggedEmail(String email) {
        context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().putString(LATEST_LOGGED_EMAIL_ACCOUNT, email).apply();
    }

    public String getLatestLoggedEmail() {
        return context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).getString(LATEST_LOGGED_EMAIL_ACCOUNT, "");
    }

    /**
     * Marks the platform shown and saves before the network call, so shareAfterLogin does not
     * retry a failed share. The request runs on a low-priority thread, and failures are only
     * logged.
     */
    public void sharePlatformAfterAuth(Context context, final AccountType platform) {
        platform.showed = true;

        saveSettings(context);

        // Example: a platform named x gives SHARE_APP_URL followed by ?platform=x.
        final String shareUrl = SHARE_APP_URL + "?platform=" + platform.name;
        new AbsApiThread("ShareAppUponAuth", AbsApiThread.Priority.LOW) {
            @Override
            public void run() {
                try {
                    com.ss.android.framework.retrofit.NetworkClient.getInstance().get(shareUrl);
                } catch (Throwable e) {
                    Logger.warn("snssdk", "app_share exception:" + e);
                }
            }
        }.start();
    }

    /**
     * Shows at most one expiry dialog per call. Walking allPlatforms in order, the first platform
     * named in the comma list that is due for a prompt becomes pendingPlatform and gets the
     * dialog. It returns without prompting when the list is empty, the context is null, or the
     * page is no longer alive when a dialog is due.
     */
    public void checkPlatformExpire(String paramString, final Context paramContext) {
        if ((StringUtils.isEmpty(paramString)) || (paramContext == null))
            return;
        String[] arrayOfString = paramString.split(",");

        boolean bool = true;

        AccountType[] arrayOfAccountType = this.allPlatforms;

        int j = arrayOfAccountType.length;

        for (int str = 0; str < j; ++str) {
            AccountType accounttype = arrayOfAccountType[str];

            // bool is reset for each platform, so only a name that matches and is due triggers the
            // dialog.
            bool = false;
            label64: for (String str3 : arrayOfString) {
                if (accounttype.name.equals(str3)) {
                    // Prompt again when never prompted or the last prompt is older than 15 days.
                    if ((accounttype.expireNotifyTime == -1) || (System.currentTimeMillis() - accounttype.expireNotifyTime > 1296000000L)) {

                        this.pendingPlatform = accounttype;

                        bool = true;
                    }

                    if (bool) {
                        break label64;
                    }
                }
            }
            if ((!(bool)) || (this.context == null))
                continue;
            if (!PageUtils.isAlive(paramContext))
                return;
            String socialName = this.context.getString(accounttype.nameResId);
            AlertDialog.Builder dialogBuilder = DialogUtils.createBuilder(paramContext);
            // Confirm starts authorization of the pending platform. Cancel stamps its prompt time
            // so that the 15-day rule above holds it back, and that stamp stays in memory until
            // the next saveSettings writes expire_platforms.
            dialogBuilder.setPositiveButton(R.string.expire_platform_dlg_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!PageUtils.isAlive(paramContext))
                        return;
                    dialog.dismiss();
                    if (pendingPlatform != null)
                        AccountService.getInstance().authorizePlatform(paramContext, pendingPlatform.name, (Bundle) null);
                    pendingPlatform = null;
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!PageUtils.isAlive(paramContext))
                        return;
                    dialog.dismiss();

                    if (pendingPlatform != null)
                        pendingPlatform.expireNotifyTime = System.currentTimeMillis();
                    pendingPlatform = null;
                }
            });
            // The platform's display name, read from its resource, is formatted into the message
            // resource.
            dialogBuilder.setMessage(String.format(paramContext.getString(R.string.expire_platform_dlg_content), socialName));
            dialogBuilder.show();

            break;
        }
    }

    /**
     * Ignored when the activity is null or finishing. The positive button only closes the dialog;
     * the negative one opens the feedback page with a fixed app key, tab and anchor plus the
     * activity's event parameters.
     */
    public static void showBindAccountDialog(final Activity activity) {
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        AlertDialog.Builder builder = DialogUtils.createBuilder(activity);

        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.ss_states_fail_bind_account);
        builder.setPositiveButton(activity.getString(R.string.label_known), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(activity.getString(R.string.label_need_help), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("key_appkey",
                        "article-pagenewark-android");
                bundle.putInt("tab_name", 2);
                bundle.putString("anchor", "faq-76");

                StatisticParams.putEventParamKeyBundle(bundle,
                        activity);
                com.ss.android.application.app.feedback.FeedBackManager.getInstance().openFeedBackPage(activity,
                        bundle);
            }
        });
        builder.show();
    }

    /**
     * templateKey selects the template inside the shareTemplate JSON. An empty shareTemplate
     * yields "". A key missing from the JSON gives an empty template and therefore "".
     */
    public static String formatShareTemplate(String templateKey, String shareTemplate, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();

        if (StringUtils.isEmpty(shareTemplate)) {
            return builder.toString();
        }

        try {
            String template = new JSONObject(shareTemplate).optString(templateKey);

            // An empty key skips templating and returns the share_url parameter as it is.
            if (templateKey.equals("")) {
                return params.get("share_url");
            }

            // Placeholders look like {key} or {key:maxLength}.
            Matcher matcher = Pattern.compile(
                    "\\{([a-zA-Z0-9_]+)(([:]*)([0-9_]*))\\}").matcher(template);
            int i = 0;

            // Copies the literal text between matches and replaces each placeholder. Example:
            // template "Read {title:5} at {share_url}" with title "Breaking news" and share_url
            // "u" gives "Read Break... at u", since 13 characters exceed the limit of 5.
            while (matcher.find()) {
                String key = matcher.group(1);

                String value = params.get(key);

                boolean truncated = false;
                String limitText = matcher.group(4);

                if (!StringUtils.isEmpty(limitText)) {
                    int j = value.length();
                    try {
                        // A limit that is not a plain number, such as one containing underscores,
                        // fails to parse and leaves the value whole.
                        int k = Integer.parseInt(limitText);
                        truncated = j > k;

                        if (truncated) {
                            j = k;
                        }
                    } catch (Exception e) {
                    }
                    // The ellipsis is added only when text was cut.
                    value = String.format("%s%s", new Object[]{value.substring(0, j), truncated ? "..." : ""});
                }

                builder.append(template.substring(i, matcher.start()));

                builder.append(value);
                i = matcher.end();
            }

            // Appends the text after the last placeholder, or the whole template when nothing
            // matched.
            builder.append(template.substring(i, template.length()));
        } catch (Exception e) {
            // On any exception the text built so far is returned.
            Logger.debug("snssdk", "get share template error:" + e);
        }

        return builder.toString();
    }
}
