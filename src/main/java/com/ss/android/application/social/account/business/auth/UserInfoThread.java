/*
 * Loads the signed-in user's profile, or logs in or links a third-party account, as an
 * AbsApiThread that the caller starts, and reports the outcome to a ProgressListener. The
 * constructor chosen sets mConnect: the refresh constructor makes run() call loadAccountUserInfo,
 * while the token constructor makes it POST token data to the connect URL when a session exists,
 * or GET the login URL with the token data as query parameters when none does. Each path turns the
 * response's data object into a UserInfo and calls onResult on success, or calls onProgress with a
 * status code on failure. Only the token paths also send login statistics through
 * reportLoginResult.
 */
package com.ss.android.application.social.account.business.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.application.social.account.business.profile.listener.ProgressListener;
import com.ss.android.application.social.account.network.api.AccountApi;
import com.ss.android.application.social.account.network.api.AccountUrls;
import com.ss.android.application.social.account.common.stats.LoginEvents.LoginStatistics;
import com.ss.android.application.social.account.common.stats.LoginStatsReporter;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.retrofit.NetworkClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoThread extends AbsApiThread {

    /**
     * Every use checks for null, so a thread may run without a listener; mRequestCode is echoed
     * back in each callback.
     */
    final ProgressListener mCallback;
    final Boolean mNewUser;
    final int mRequestCode;
    /**
     * Passed back as the platform code: unconditionally on a logged-out refresh, and on a token
     * login only when the server flags a new platform; otherwise 0 is sent.
     */
    final int mNewPlatformCode;
    final Context mContext;
    /**
     * True only from the token constructor; run() uses it to choose between a token login and a
     * plain profile reload.
     */
    final boolean mConnect;
    final String mAccessToken;
    final String mAccessTokenSecret;
    final String mExpiresIn;
    final String mUid;
    final int mSubscribeNewsletter;
    final String mType;
    final String mCode;
    final String mPlatform;
    /**
     * Supplies the platform and timing values that reportLoginResult reads.
     */
    final EventParams mLoginStatistic;

    public UserInfoThread(Context context, final String platform,
                          int requestCode, int newPlatformCode,
                          Boolean newUser, ProgressListener callback) {

        super();
        // Only the application context is kept, because the thread may outlive the screen that
        // started it; it is used to map exceptions to error codes.
        mContext = context.getApplicationContext();
        mRequestCode = requestCode;
        mConnect = false;
        mPlatform = platform;
        mAccessToken = null;
        mAccessTokenSecret = null;
        mExpiresIn = null;
        mUid = null;
        mSubscribeNewsletter = 0;
        mType = null;
        mCode = null;
        // The refresh path never reads this object, since it sends no login statistics.
        mLoginStatistic = new EventParams(UserInfoThread.class.getName());
        mNewPlatformCode = newPlatformCode;
        mNewUser = newUser;
        mCallback = callback;
    }

    public UserInfoThread(final Context context, final EventParams loginStatistic,
                          int requestCode, final String platfrom,
                          final String accessToken, final String accessTokenSecret,
                          final String expiresIn, final String uid,
                          final int newPlatformCode, final String type,
                          final int subscribeNewsletter, final String code,
                          final ProgressListener listener) {

        super();
        mContext = context.getApplicationContext();
        mRequestCode = requestCode;
        mConnect = true;
        mPlatform = platfrom;
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
        mExpiresIn = expiresIn;
        mUid = uid;
        mSubscribeNewsletter = subscribeNewsletter;
        mNewPlatformCode = newPlatformCode;
        mType = type;
        mCode = code;
        mLoginStatistic = loginStatistic;
        // Token logins pass no new-user hint, so newUser comes only from the server's new_user
        // field and is otherwise null.
        mNewUser = null;
        mCallback = listener;
    }

    @Override
    public void run() {
        // With a session, the token data goes to the connect URL; without one, it goes to the
        // login URL.
        if (mConnect) {
            if (AccountFacade.getInstance().isLoggedIn()) {
                loadUserInfoWithPost();
            } else {
                loadUserInfoWithParams();
            }
        } else {
            loadAccountUserInfo();
        }
    }

    private void loadAccountUserInfo() {
        UserInfo userInfo = null;
        // 18: generic error, 105: session expired, 114: platform already connected to another user
        int statusType = 18;
        int platformCode = 0;
        // The labelled block lets each failure break out to the onProgress call at the end with
        // the status chosen so far, while success returns before reaching it.
        load:
        {
            try {
                String response = null;
                // With a session, the account info response is parsed inline; currentPlatform is
                // left unset and the platform code stays 0.
                if (AccountFacade.getInstance().isLoggedIn()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(AccountUrls.getInstance().getAccountInfoUrl());
                    sb.append("?new_user=");
                    // A refresh without the flag (null) asks as for a known user.
                    if (Boolean.TRUE.equals(mNewUser)) {
                        sb.append("1");
                    } else {
                        sb.append("0");
                    }
                    response = AccountApi.getInstance().get(sb.toString());
                    if (response == null || response.length() == 0) {
                        break load;
                    }
                    JSONObject obj = new JSONObject(response);
                    // Expiry is checked before success so that a failed call caused by it is
                    // reported as 105 instead of the default 18.
                    if (AbsApiThread.isSessionExpired(obj)) {
                        statusType = 105;
                    }
                    if (!AbsApiThread.isApiSuccess(obj)) {
                        break load;
                    }
                    JSONObject data = obj.getJSONObject("data");

                    if (data != null) {
                        userInfo = new UserInfo();
                        userInfo.avatarUrl = data.optString("avatar_url", userInfo.avatarUrl);
                        userInfo.mobile = data.optString("mobile", userInfo.mobile);
                        userInfo.description = data.optString("description", userInfo.description);
                        userInfo.location = data.optString("location", userInfo.location);
                        userInfo.email = data.optString("email", userInfo.email);
                        if (data.has("gender")) {
                            userInfo.gender = data.getInt("gender");
                        }
                        // Both name and screenName come from the name field; screenName is still
                        // null here, so a missing name leaves both null. Present fields replace
                        // the defaults, while a missing location keeps the empty string.
                        userInfo.name = data.optString("name", userInfo.screenName);
                        userInfo.screenName = data.optString("name", userInfo.screenName);
                        if (data.has("user_id")) {
                            userInfo.userId = data.getLong("user_id");
                        }
                        userInfo.birthday = data.optString("birthday", userInfo.birthday);
                        // The server's new_user takes priority; otherwise the caller's hint is
                        // used, with null counted as 0.
                        if (data.has("new_user")) {
                            userInfo.newUser = data.getInt("new_user");
                        } else {
                            userInfo.newUser = Boolean.TRUE.equals(mNewUser) ? 1 : 0;
                        }

                        // With no fallback given, a missing user_auth_info becomes an empty string
                        // rather than null.
                        userInfo.userAuthInfo = data.optString("user_auth_info");
                    }
                } else {
                    // Without a session, the user info endpoint is read, and the result is tagged
                    // with mPlatform and always given mNewPlatformCode.
                    response = AccountApi.getInstance().get(AccountUrls.getInstance().getUserInfoUrl());
                    if (response == null || response.length() == 0) {
                        break load;
                    }
                    JSONObject obj = new JSONObject(response);
                    // getString throws if message is absent, and the catch then derives the status
                    // from the exception rather than keeping 18.
                    String message = obj.getString("message");
                    if (AbsApiThread.isSessionExpired(obj)) {
                        statusType = 105;
                    }
                    if (!AbsApiThread.isApiSuccess(obj)) {
                        // A failure whose error_message is has_connected_to_other_user replaces
                        // any 105 set above with 114.
                        if ("has_connected_to_other_user".equals(obj.optString("error_message"))) {
                            statusType = 114;
                        }
                        Logger.d("UserInfoThread", "user_info status: " + message);
                        break load;
                    }
                    userInfo = parseUserInfoWithNewUser(obj.getJSONObject("data"), mNewUser);
                    userInfo.currentPlatform = new AccountType(mPlatform, 0, 0);
                    platformCode = mNewPlatformCode;
                }
                if (mCallback != null) {
                    mCallback.onResult(userInfo, platformCode, mRequestCode);
                }
                // Returning here skips the failure callback below.
                return;
            } catch (Throwable t) {
                // Catches JSON errors as well as I/O failures and lets NetworkErrorReporter pick
                // the status code.
                statusType = NetworkErrorReporter.getErrorCode(mContext, t);
            }
        }
        if (mCallback != null) {
            mCallback.onProgress(statusType, mRequestCode);
        }
    }

    /**
     * Maps a platform name to the numeric code sent with connect requests: google 365, facebook
     * 363, twitter 364. Any other name throws, and a null name throws NullPointerException from
     * the string switch; in the token paths either one ends as a failed login through the catch.
     */
    public static int getPlatformCode(final String platform) throws Exception {
        int platformCode;
        switch (platform) {
            case "google":platformCode = 365;break;
            case "facebook":platformCode = 363;break;
            case "twitter":platformCode = 364;break;
            default:throw new Exception("Invalid platform: " + platform);
        }
        return platformCode;
    }

    private void loadUserInfoWithPost() {
        String errorMessage = null;
        UserInfo userInfo = null;
        // 18: generic error, 105: session expired, 111: connect switch, 114: platform already connected to another user
        int statusType = 18;
        int platformCode = 0;
        try {
            String url = AccountUrls.getInstance().getConnectUrl();

            url += "";
            AuthParams params;
            // Google sends only the access token, in the second argument slot, with the other
            // credential arguments null; other platforms pass token, secret and code in that
            // order.
            if (mPlatform.equals("google")) {
                params = new AuthParams(null, mAccessToken, null,
                        mExpiresIn, mPlatform, getPlatformCode(mPlatform), null);
            } else {
                params = new AuthParams(mAccessToken, mAccessTokenSecret, mCode,
                        mExpiresIn, mPlatform, getPlatformCode(mPlatform), null);
            }
            // LinkedHashMap keeps the pairs in toPairs order; a repeated key keeps its last value.
            Map<String, String> form = new LinkedHashMap<>();
            for (Pair<String, String> pair : params.toPairs()) {
                form.put(pair.first, pair.second);
            }
            String response = NetworkClient.getInstance().post(url, form);
            // A null or empty response skips parsing and fails with status 18 and no error
            // message.
            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                final String statusMessage = obj.getString("message");
                // Expiry takes precedence: connect_switch sets 111 only when the response is not
                // flagged as session-expired.
                if (AbsApiThread.isSessionExpired(obj)) {
                    statusType = 105;
                } else if (mConnect && "connect_switch".equals(statusMessage)) {
                    statusType = 111;
                }
                // On success, platformCode becomes mNewPlatformCode only when new_platform reads
                // as 1; optString turns a numeric 1 into that string too.
                if (AbsApiThread.isApiSuccess(obj)) {
                    userInfo = parseUserInfoWithNewUser(obj.getJSONObject("data"), mNewUser);
                    userInfo.currentPlatform = new AccountType(mPlatform, 0, 0);
                    if ("1".equals(obj.optString("new_platform"))) {
                        platformCode = mNewPlatformCode;
                    }
                    // Success is reported with the current statusType, so a successful response
                    // with message connect_switch is recorded with error code 111; statistics are
                    // sent before the listener is called.
                    reportLoginResult(true, null, statusType, mLoginStatistic);
                    if (mCallback != null) {
                        mCallback.onResult(userInfo, platformCode, mRequestCode);
                    }
                    return; // finished
                } else if ("has_connected_to_other_user".equals(obj.optString("error_message"))) {
                    statusType = 114;
                }
                Logger.d("UserInfoThread", "user_info status: " + statusMessage);
            }
        } catch (Throwable t) {
            // Any exception, including the one from getPlatformCode, becomes a failure whose
            // message is recorded in the statistics.
            statusType = NetworkErrorReporter.getErrorCode(mContext, t);
            errorMessage = t.getMessage();
        }

        // On failure the listener is told first and statistics are sent second, the reverse of the
        // success order.
        if (mCallback != null) {
            mCallback.onProgress(statusType, mRequestCode);
        }
        reportLoginResult(false, errorMessage, statusType, mLoginStatistic);
    }

    private void loadUserInfoWithParams() {
        String errorMessage = null;
        UserInfo userInfo = null;
        // 18: generic error, 105: session expired, 111: connect switch, 114: platform already connected to another user
        int statusType = 18;
        int platformCode = 0;
        try {
            // Platform always comes first, so every later parameter starts with an ampersand; each
            // optional value is appended only when non-empty, and every value is URL-encoded. For
            // example, platform twitter with access token "a b" and nothing else gives
            // ?platform=twitter&access_token=a%20b&subscribe_newsletter=0.
            StringBuilder sb = new StringBuilder();
            String baseUrl = AccountUrls.getInstance().getLoginUrl();
            sb.append(baseUrl);
            sb.append("?platform=");
            sb.append(Uri.encode(mPlatform));
            if (!StringUtils.isEmpty(mAccessToken)) {
                sb.append("&access_token=");
                sb.append(Uri.encode(mAccessToken));
            }
            if (!StringUtils.isEmpty(mAccessTokenSecret)) {
                sb.append("&access_token_secret=");
                sb.append(Uri.encode(mAccessTokenSecret));
            }
            if (!StringUtils.isEmpty(mExpiresIn)) {
                sb.append("&expires_in=");
                sb.append(Uri.encode(mExpiresIn));
            }
            if (!StringUtils.isEmpty(mUid)) {
                sb.append("&uid=");
                sb.append(Uri.encode(mUid));
            }
            if (!StringUtils.isEmpty(mType)) {
                sb.append("&type=");
                sb.append(Uri.encode(mType));
            }
            if (!TextUtils.isEmpty(mCode)) {
                sb.append("&code=");
                sb.append(Uri.encode(mCode));
            }
            // subscribe_newsletter is always sent, including when it is 0.
            sb.append("&subscribe_newsletter=");
            sb.append(mSubscribeNewsletter);
            String response = AccountApi.getInstance().get(sb.toString());
            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                String message = obj.getString("message");
                // Status selection works as in loadUserInfoWithPost: expiry first, then
                // connect_switch, then 114 on a failed call.
                if (AbsApiThread.isSessionExpired(obj)) {
                    statusType = 105;
                } else if (mConnect && "connect_switch".equals(message)) {
                    statusType = 111;
                }
                if (AbsApiThread.isApiSuccess(obj)) {
                    userInfo = parseUserInfoWithNewUser(obj.getJSONObject("data"), mNewUser);
                    userInfo.currentPlatform = new AccountType(mPlatform, 0, 0);
                    if ("1".equals(obj.optString("new_platform"))) {
                        platformCode = mNewPlatformCode;
                    }
                    reportLoginResult(true, null, statusType, mLoginStatistic);
                    if (mCallback != null) {
                        mCallback.onResult(userInfo, platformCode, mRequestCode);
                    }
                    return; // finished
                } else if ("has_connected_to_other_user".equals(obj.optString("error_message"))) {
                    statusType = 114;
                }
                Logger.d("UserInfoThread", "user_info status: " + message);
            }
        } catch (Throwable t) {
            statusType = NetworkErrorReporter.getErrorCode(mContext, t);
            errorMessage = t.getMessage();
        }

        if (mCallback != null) {
            mCallback.onProgress(statusType, mRequestCode);
        }
        reportLoginResult(false, errorMessage, statusType, mLoginStatistic);
    }

    /**
     * Builds one api-stage record: result success or failed, the platform from login_platform
     * (empty if absent), apiDuration as milliseconds since login_api_start_time, and tokenDuration
     * copied from login_token_duration. The record and the original params then go to
     * LoginStatsReporter.
     */
    public static void reportLoginResult(final boolean success, final String errorMessage,
                                         final int statusType, final EventParams loginStatistic) {
        LoginStatistics loginStatistics = new LoginStatistics();
        loginStatistics.result = success ? "success" : "failed";
        loginStatistics.platform = loginStatistic.getStringOr("login_platform", "");
        loginStatistics.stage = "api";
        loginStatistics.errorMessage = errorMessage;
        loginStatistics.errorCode = statusType;
        loginStatistics.apiDuration = System.currentTimeMillis() - loginStatistic.getLong("login_api_start_time", 0);
        loginStatistics.tokenDuration = loginStatistic.getLong("login_token_duration", 0);
        LoginStatsReporter.getInstance().report(loginStatistics, loginStatistic);
    }

    /**
     * Parses without a new-user hint, so a response lacking a numeric new_user leaves newUser
     * null.
     */
    public static UserInfo parseUserInfo(JSONObject info) throws Exception {
        return parseUserInfoWithNewUser(info, null);
    }

    /**
     * Builds a fresh UserInfo from a data object; missing string fields become empty strings, and
     * the name falls back from name to username to screen_name.
     */
    public static UserInfo parseUserInfoWithNewUser(JSONObject info, Boolean newUser)
            throws Exception {
        UserInfo user = new UserInfo();
        String v = info.optString("name");
        if (TextUtils.isEmpty(v)) {
            v = info.optString("username");
        }
        user.name = v;
        user.email = info.optString("email");
        // An absent email_verify_status counts as 1; absent gender and user_id become 0.
        user.emailVerifyStatus = info.optInt("email_verify_status", 1);
        user.mobile = info.optString("mobile");
        // The newsletter flag needs both newsletter_subscription equal to 1 and a non-empty email.
        user.newsletterSubscribed = info.optInt("newsletter_subscription") == 1 && !TextUtils.isEmpty(user.email);
        user.gender = info.optInt("gender");
        user.screenName = info.optString("screen_name");
        if (TextUtils.isEmpty(user.name)) {
            user.name = user.screenName;
        }
        user.description = info.optString("description");
        user.generated = info.optBoolean("is_generated");
        user.avatarUrl = info.optString("avatar_url");
        user.userId = info.optLong("user_id", 0);
        user.verified = info.optBoolean("user_verified");
        user.userAuthInfo = info.optString("user_auth_info");

        // new user
        try {
            // getInt throws when new_user is missing or not numeric, so the caller's hint is used
            // instead: true gives 1, false gives 0, and null leaves it null.
            user.newUser = info.getInt("new_user");
        } catch (Exception e) {
            if (newUser == null) {
                user.newUser = null;
            } else {
                user.newUser = newUser ? 1 : 0;
            }
        }
        user.showPosts = info.optInt("show_my_posts") > 0;
        // third-party
        JSONArray array = info.getJSONArray("connects");
        int len = array.length();
        // A single timestamp is taken so every linked platform's expiry is computed from the same
        // base.
        final long now = System.currentTimeMillis();
        for (int i = 0; i < len; i++) {
            JSONObject jo = array.getJSONObject(i);
            String platform = jo.getString("platform");
            // Entries with an empty platform are skipped; a missing platform key throws from
            // getString instead.
            if (platform == null || platform.length() == 0) {
                continue;
            }
            AccountType pi = new AccountType(platform, 0, 0);
            v = jo.optString("platform_screen_name");
            if (TextUtils.isEmpty(v)) {
                v = jo.optString("screen_name");
            }
            pi.platformScreenName = v;
            pi.platformAvatarUrl = jo.optString("profile_image_url");
            pi.platformUid = jo.optString("platform_uid");
            // A positive expires_in in seconds becomes an absolute expiry in milliseconds: 3600
            // gives now + 3,600,000. Zero or a negative value leaves the expire time unset, while
            // platformExpiresIn always stores the raw seconds.
            final long expireSec = jo.optLong("expires_in");
            if (expireSec > 0) {
                pi.platformAccessTokenExpireTime = now + 1000L * expireSec;
            }
            pi.platformExpiresIn = expireSec;
            // A platform listed twice keeps only its last entry.
            user.platforms.put(platform, pi);
        }
        return user;
    }
}
