/*
 * Runs one social or phone sign-in inside a short-lived activity and closes itself when that
 * attempt ends. initViews reads the platform and options from the launching intent and builds only
 * the client that platform needs. The first onResume then starts that client's login, or falls
 * back to web OAuth for platforms not listed. SDK results arrive through the per-platform
 * callbacks or onActivityResult: a token is handed to AccountFacade.login via doLogin, while
 * cancels and errors are recorded with sendLoginRequest and close the screen. The server outcome
 * comes back through onAuthResult, which sets the activity result and finishes, and timing and
 * outcome stats build up in the inherited statistics store that all these steps share.
 */
package com.ss.android.application.social.account.business.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.ss.android.application.social.account.R;
import com.ss.android.application.social.account.common.stats.LoginEvents;
import com.ss.android.application.social.account.common.stats.LoginStatsReporter;
import com.ss.android.application.social.account.network.api.AccountUrls;
import com.ss.android.application.social.account.business.auth.LoginBusinessImpl;
import com.ss.android.application.social.account.client.googlesignin.GoogleSignInHelper;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.social.account.client.phone.PhoneAccount;
import com.ss.android.application.social.account.client.twitter.TwitterManager;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.application.social.line.SocialManager;
import com.ss.android.application.social.kakao.KakaoManager;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.milevik.android.login.phone.PhoneLoginSdk;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class SSOActivity extends BaseAccountActivity implements LoginView, MessageHandler2.MessageCallback {

    private static final String TAG = "SSOActivity";
    private String platform;
    private FacebookManager facebookManager;
    private TwitterManager twitterManager;
    private GoogleSignInHelper googleClient;
    private SocialManager lineManager;
    private KakaoManager kakaoManager;
    /**
     * True until the first onResume launches a login; after that, onResume finishes the activity
     * on a later resume unless onActivityResult has set activityResultReturned.
     */
    private boolean loginPending = true;
    private boolean withPublishActions = false;

    /**
     * Set by onActivityResult and consumed by the next onResume, so resuming after an SDK screen
     * returns a result does not finish the activity.
     */
    private boolean activityResultReturned;

    private ProgressDialog progressDialog;

    /**
     * Read from the allow_subscription extra (0 when absent) and passed unchanged to
     * AccountFacade.login.
     */
    private int allowSubscription;
    private String loginType = null;

    /**
     * Raw ext_json extra, forwarded to the token stats and to the Google client init.
     */
    private String extJson = null;

    /**
     * Facebook login results; each path returns early once the activity is destroyed, and a null
     * success result is ignored without closing the screen.
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            if (wasDestroyed()) {
                return;
            }
            if (result != null) {
                Logger.info(TAG, "facebook login success");
                reportLogin("Facebook");
                // Expiry is sent in seconds: an expiry Date whose getTime() is 5,400,000 ms yields
                // the string "5400".
                loginWithToken(result.getAccessToken().getToken(), null,
                               String.valueOf(result.getAccessToken().getExpires().getTime() / 1000),
                               result.getAccessToken().getUserId(), loginType);
            }
        }

        @Override
        public void onCancel() {
            if (wasDestroyed()) {
                return;
            }
            Logger.info(TAG, "facebook login canceled");
            // Records a cancel for the token step, then onBackPressed finishes the activity.
            sendLoginRequest("cancel", "token", null);
            onBackPressed();
        }

        @Override
        public void onError(FacebookException error) {
            if (wasDestroyed()) {
                return;
            }
            Logger.info(TAG, "facebook login error : " + error.getMessage());
            sendLoginRequest("failed", "token",
                             error.toString());
            onBackPressed();
        }
    };

    /**
     * Twitter results; Twitter supplies a token secret, and the expiry argument is left null.
     */
    Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            if (wasDestroyed()) {
                return;
            }
            if (result != null) {
                Logger.info(TAG, "twitter login success");
                reportLogin("Twitter");
                loginWithToken(result.a.a().token, result.a.a().secret, null,
                               String.valueOf(result.a.c()), loginType);
            }
        }

        @Override
        public void failure(TwitterException exception) {
            if (wasDestroyed()) {
                return;
            }

            boolean isCancel = false;
            if (exception != null) {
                // These three SDK messages count as user cancellation; any other message is logged
                // to Crashlytics with the stack trace before being reported as "failed".
                if (!"Authorize failed.".equals(exception.getMessage()) &&
                    !"Authorization failed, request was canceled.".equals(exception.getMessage()) &&
                    !"Failed to get authorization, bundle incomplete".equals(
                        exception.getMessage())) {
                    StringBuilder info = new StringBuilder();
                    // Stack frames are joined with no separator, and the exception message is
                    // appended last.
                    for (StackTraceElement element : exception.getStackTrace()) {
                        info.append(element.toString());
                    }
                    info.append(exception.getMessage());
                    Crashlytics.logException(new Exception("Twitter login failed. Message: " +
                                                           info.toString()));
                } else {
                    isCancel = true;
                }
            }

            sendLoginRequest(isCancel ? "cancel" :
                             "failed",
                             "token", exception.getMessage());

            onBackPressed();
        }
    };

    /**
     * Google sign-in results, delivered from onActivityResult through handleActivityResult. A null
     * result is ignored, and the success branch logs in without the destroyed check the other
     * branches use.
     */
    GoogleSignInHelper.SignInCallback googleCallback = new GoogleSignInHelper.SignInCallback() {
        @Override
        public void onSignInResult(GoogleSignInResult result) {
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                reportLogin("Google");
                // Calls doLogin directly rather than loginWithToken so the server auth code can be
                // passed; the ID token is sent as the token and no expiry is given.
                doLogin(result.getSignInAccount().getIdToken(), null, null,
                        result.getSignInAccount().getId(), loginType,
                        result.getSignInAccount().getServerAuthCode());
            } else {
                // Logged even when destroyed; only the reporting and closing below are skipped
                // then.
                Logger.error(TAG, "google login error: " + result.getStatus());
                if (wasDestroyed()) {
                    return;
                }
                sendLoginRequest("failed", "token",
                                 result.getStatus().toString());
                onBackPressed();
            }
        }

        @Override
        public void onSignInCancelled() {
            if (wasDestroyed()) {
                return;
            }
            sendLoginRequest("cancel", "token", "");

            onBackPressed();
        }
    };

    /**
     * LINE results: code 1 is success, 2 is cancel, and any other code is an error reported with
     * the SDK's errorMsg. A null result does nothing.
     */
    SocialManager.LoginCallback lineCallback = new SocialManager.LoginCallback() {
        @Override
        public void onLoginResult(SocialManager.LoginResult result) {
            if (wasDestroyed()) {
                return;
            }
            if (result != null) {
                switch (result.code) {
                    case 1:
                        Logger.info(TAG, "line login success");
                        reportLogin("LINE");
                        SocialManager.LoginResult.UserInfo info = result.userInfo;
                        // If a success carries no user info, no login call is made and the
                        // activity is not closed here.
                        if (info != null) {
                            // Expiry comes in milliseconds and is cut to whole seconds by integer
                            // division, e.g. 90,500 ms becomes "90".
                            loginWithToken(info.accessToken, null,
                                           String.valueOf(info.expireMillis / 1000), info.userId,
                                           loginType);
                        }
                        break;
                    case 2:
                        Logger.info(TAG, "line login cancel");
                        sendLoginRequest("cancel",
                                         "token", null);
                        onBackPressed();
                        break;
                    default:
                        Logger.info(TAG, "line login error");
                        sendLoginRequest("failed",
                                         "token",
                                         result.errorMsg);
                        onBackPressed();
                        break;
                }
            }
        }
    };

    /**
     * Phone login completes inside the SDK, so success is reported directly here rather than
     * through doLogin and onAuthResult. Both outcomes close the activity, with no destroyed check.
     */
    PhoneLoginSdk.AuthCallback phoneCallback = new PhoneLoginSdk.AuthCallback() {
        @Override
        public void onResult(PhoneLoginSdk.AuthResponse authResponse) {
            if (authResponse.isSuccess) {
                AccountFacade.getInstance().setLastLogin(getApplicationContext(),
                                                         "phone");
                // the uploads send the session cookie that the sign-in's answer set (HttpClient keeps it)
                com.ss.android.article.ugc.core.UgcCookieUrlStore.saveUrl(getApplicationContext(),
                        com.ss.android.framework.retrofit.BaseApiClient.pageUrl(com.ss.android.application.app.core.ApiUrls.PHONE_LOGIN_BASE_URL));
                reportLogin("Phone");
                reportSuccess();
                // Accounts the SDK flags as needing a bind are handed to PhoneAccount with the
                // returned user info.
                if (authResponse.userInfo.needBind) {
                    PhoneAccount.getInstance().login(SSOActivity.this, authResponse.userInfo);
                }
            } else {
                // Any unsuccessful phone result is recorded as a cancel of the "api" step with an
                // empty message.
                sendLoginRequest("cancel",
                                 "api", "");
            }
            onBackPressed();
        }
    };

    /**
     * Passed to KakaoManager.login; the Kakao outcome is handled in onActivityResult under request
     * code 0.
     */
    KakaoManager.KakaoCallback kakaoCallback = new KakaoManager.KakaoCallback() {

    };

    /**
     * Records that a platform token was obtained and starts the API phase. The token duration is
     * now minus login_token_start_time, and login_api_start_time is set to now. With no start time
     * stored, the default 0 makes the duration the raw current time in milliseconds.
     */
    private void reportLogin(String platform) {
        // This local statistics shadows the inherited field; this.statistics below is the shared
        // store.
        LoginEvents.TokenStatistics statistics = new LoginEvents.TokenStatistics();
        statistics.extJson = extJson;
        statistics.platform = platform;
        LoginStatsReporter.getInstance().report(statistics, null);
        long timeGap = System.currentTimeMillis() - this.statistics
            .getLong("login_token_start_time", 0L);
        this.statistics.put("login_token_duration", timeGap);
        this.statistics.put("login_api_start_time", System.currentTimeMillis());
    }

    private void reportSuccess() {
        sendLoginRequest("success", "", "");
    }

    /**
     * Builds one outcome event using the platform saved by initViews, with durationMs measured
     * from login_token_start_time (default 0), and reports it together with the shared store.
     */
    private void sendLoginRequest(String result, String type, String errorMsg) {
        LoginEvents.LoginStatistics statistics = new LoginEvents.LoginStatistics();
        statistics.platform = this.statistics.get("login_platform", "");
        statistics.result = result;
        statistics.type = type;
        statistics.errorMsg = errorMsg;

        statistics.durationMs = System.currentTimeMillis() - this.statistics
            .getLong("login_token_start_time", 0L);
        LoginStatsReporter.getInstance().report(statistics, this.statistics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK initialization runs only when an account object exists; any failure is logged to
        // Crashlytics and the activity continues.
        if (AccountFacade.getInstance().getAccount() != null) {
            try {
                LoginBusinessImpl.ensureSdkInitialized(SSOActivity.this);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ss_authorize_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        // The platform string selects the client below and the login branch in onResume; it is
        // also saved for sendLoginRequest.
        platform = intent.getStringExtra("platform");
        statistics.put("login_platform", platform);
        withPublishActions = intent.getBooleanExtra("login_with_publish_actions", false);

        extJson = intent.getStringExtra("ext_json");

        // The Facebook and Google clients are created only for their own platform, so
        // facebookManager and googleClient stay null otherwise; the other managers are fetched as
        // singletons every time.
        if ("facebook".equals(platform)) {
            facebookManager = FacebookManager.getInstance(this.getApplicationContext());
        }
        twitterManager = TwitterManager.getInstance();
        lineManager = SocialManager.getInstance();
        kakaoManager = KakaoManager.getInstance();
        if (TextUtils.equals(this.platform, "google")) {
            googleClient = new GoogleSignInHelper(this);
        }
        if (googleClient != null) {
            try {
                // A missing Play Services error is only logged, and the activity keeps going.
                googleClient.init(this, null, extJson);
            } catch (GooglePlayServicesNotAvailableException e) {
                Logger.error(TAG, "init", e);
            }
        }

        loginType = intent.getStringExtra("login_type");

        allowSubscription = intent.getIntExtra("allow_subscription", 0);

        // Unsupported platforms finish at once, before this activity registers as login view or
        // builds the progress dialog.
        if (!AccountFacade.getInstance().isPlatformSupported(platform)) {
            finish();
        } else {
            // Registers this activity as the login view; onDestroy unregisters it.
            AccountFacade.getInstance().registerLoginView(this);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.ss_authorize_title));
            // The user cannot dismiss the dialog; onStop dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            loginPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes: if no activity result arrived since the last resume, the activity
        // finishes; otherwise the flag is cleared and the activity stays open for the login
        // outcome.
        if (!loginPending) {
            if (!activityResultReturned) {
                finish();
            } else {
                activityResultReturned = false;
            }
            return;
        }
        // Cleared before launching, so the platform login starts at most once per instance.
        loginPending = false;

        Logger.info(TAG, "onResume: mProgressDialog show");
        if ("facebook".equals(platform)) {
            facebookManager.login(this, facebookCallback, withPublishActions);
        } else if ("twitter".equals(platform)) {
            twitterManager.login(this, twitterCallback);
        } else if ("google".equals(platform)) {
            if (googleClient != null) {
                try {
                    googleClient.startSignIn();
                } catch (GooglePlayServicesNotAvailableException e) {
                    Logger.error(TAG, "onResume", e);
                }
            }
        } else if ("line".equals(platform)) {
            Logger.info(TAG, "start login line");
            // LINE and phone report whether the login could start. When it cannot, LINE closes
            // through onBackPressed and phone calls finish directly.
            boolean loginResult = lineManager.login(this, lineCallback);
            if (!loginResult) {
                onBackPressed();
            }
        } else if ("phone".equals(platform)) {
            boolean loginResult = PhoneLoginSdk.startLogin(this, phoneCallback);
            if (!loginResult) {
                finish();
            }
        } else if ("kakaotalk".equals(platform)) {
            kakaoManager.login(this, kakaoCallback);

        } else {
            // Any platform not listed above goes through the web OAuth page.
            startWebOAuth();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on every stop; onStart shows it again for platforms other than Facebook.
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result ends the pending login and tells the next onResume not to finish.
        loginPending = false;
        activityResultReturned = true;
        // Before forwarding to an SDK, the Facebook, Twitter and Google branches check whether the
        // account is already bound and, if so, return RESULT_OK at once.
        if (requestCode == 0xFACE) {
            // facebook
            if (AccountFacade.getInstance().isBound(platform)) {
                setResult(Activity.RESULT_OK);
                this.onBackPressed();
                return;
            }
            facebookManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == twitterManager.getRequestCode() &&
                   "twitter"
                       .equalsIgnoreCase(platform)) {
            if (AccountFacade.getInstance().isBound(platform)) {
                setResult(Activity.RESULT_OK);
                this.onBackPressed();
                return;
            }
            twitterManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 0xFACF) {
            // google
            if (AccountFacade.getInstance().isBound(platform)) {
                setResult(Activity.RESULT_OK);
                this.onBackPressed();
                return;
            }
            if (googleClient != null) {
                try {
                    googleClient.handleActivityResult(requestCode, resultCode, data, googleCallback);
                } catch (GooglePlayServicesNotAvailableException e) {
                    Logger.error(TAG, "onActivityResult error", e);
                }
            }
        } else if (requestCode == 0x80CC) {
            // web oauth
            if (AccountFacade.getInstance().onActivityResult(resultCode, data)) {
                // A true result from this first facade check is reported as a repeat bind error,
                // the same extra that onAuthResult uses.
                Intent intent = new Intent();
                intent.putExtra("repeat_bind_error", true);
                setResult(Activity.RESULT_CANCELED, intent);
                this.onBackPressed();
                return;
            }

            // Otherwise the facade processes the web callback; if it returns false the activity
            // closes, and if true it stays open.
            if (!AccountFacade.getInstance().onActivityResult(this, resultCode, data)) {
                this.onBackPressed();
            }
        } else if (requestCode == 0xFAD0) {
            this.onBackPressed();
        } else if (requestCode == 0 && "kakaotalk"
            .equalsIgnoreCase(platform)) {
            // Kakao stays open only when the result is RESULT_OK and the manager reports having
            // handled it; any other combination, including a null manager, closes the screen.
            if (!(resultCode == Activity.RESULT_OK && kakaoManager != null &&
                  kakaoManager.onActivityResult(requestCode, resultCode, data))) {
                this.onBackPressed();
            }
        } else {
            // Request codes not matched above go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the platform's auth URL in WebOAuthActivity; 0x80CC is the request code that
     * onActivityResult matches for web OAuth.
     */
    void startWebOAuth() {
        String url = AccountUrls.getInstance().getAuthUrl(platform);

        Intent intent = new Intent(this, WebOAuthActivity.class);
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, 0x80CC);
    }

    /**
     * Token login without a server auth code; expireIn is a seconds string, or null.
     */
    void loginWithToken(String token, String tokenSecret, String expireIn, String userId,
                        String loginType) {
        doLogin(token, tokenSecret, expireIn, userId, loginType, null);
    }

    /**
     * Single entry to the facade login, passing the shared statistics store, the platform from the
     * intent and the allow_subscription value.
     */
    void doLogin(String token, String tokenSecret, String expireIn, String userId, String loginType,
                 String serverAuthCode) {
        AccountFacade.getInstance().login(this, this.statistics, platform, token, tokenSecret,
                                          expireIn, userId, loginType, allowSubscription,
                                          serverAuthCode);
    }

    /**
     * Final outcome of the server login, checked in order. An already-bound platform wins even if
     * success is false. Next, the bind-failure message becomes a canceled result with
     * repeat_bind_error. Otherwise a failure with a positive message id shows a toast. Every path
     * closes the activity.
     */
    @Override
    public void onAuthResult(boolean success, int errorMessageId) {
        if (AccountFacade.getInstance().isBound(platform)) {
            this.setResult(Activity.RESULT_OK, new Intent());
            this.onBackPressed();
        } else if (errorMessageId == R.string.ss_states_fail_bind_account) {
            Intent intent = new Intent();
            intent.putExtra("repeat_bind_error", true);
            setResult(Activity.RESULT_CANCELED, intent);
            this.onBackPressed();
        } else {
            if (!success && errorMessageId > 0) {
                if (errorMessageId == R.string.ss_states_fail_session_expire) {
                    // session expire
                    NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this);
                    // Example: a session-expire failure on a mobile connection shows the try-wifi
                    // message, while on Wi-Fi or with no network the original session-expire text
                    // is shown.
                    if (networkType != NetworkUtils.NetworkType.NONE &&
                        networkType != NetworkUtils.NetworkType.WIFI) {
                        errorMessageId = R.string.ss_states_fail_session_expire_try_wifi;
                    }
                }
                String message = getString(errorMessageId);
                ToastUtils.showText(message, 0);
            }
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Several callbacks and result paths call this, sometimes after finish has already run;
        // the isFinishing check makes repeated calls a no-op.
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Facebook runs without the spinner; every other platform shows the non-cancelable dialog
        // while the activity is visible.
        if (!platform.equals("facebook")) {
            progressDialog.show();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are ignored unless the activity is running; only what == 13 acts, restarting
        // web OAuth.
        if (!isRunning()) {
            return;
        }

        if (msg.what == 13) {
            startWebOAuth();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginView in initViews; the Google client is disconnected only if it
        // was created.
        AccountFacade.getInstance().unregisterLoginView(this);
        if (googleClient != null) {
            try {
                googleClient.disconnect(this);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }
}
