/*
 * Wraps Twitter SDK login in a lazily created singleton. Creating the instance initializes the SDK
 * with the share config's consumer credentials and the app thread pool, so ShareManager must be
 * set up first. login starts authorization with a fresh TwitterAuthClient. The host activity must
 * pass its results to onActivityResult, which forwards only a matching request code to that
 * client.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterManager {
    /**
     * Volatile together with the double-checked lock in getInstance means concurrent first calls
     * build only one instance.
     */
    private static volatile TwitterManager instance;
    private TwitterAuthClient authClient;

    public static TwitterManager getInstance() {
        if (instance == null) {
            synchronized (TwitterManager.class) {
                if (instance == null) {
                    instance = new TwitterManager();
                }
            }
        }
        return instance;
    }

    private TwitterManager() {
        initTwitter(ShareManager.appContext);
    }

    private void initTwitter(Context context) {
        Twitter.initialize(new TwitterConfig.Builder(context)
                .twitterAuthConfig(new TwitterAuthConfig(ShareManager.getShareConfig().getConsumerKey(),
                        ShareManager.getShareConfig().getConsumerSecret()))
                .executorService(ThreadPoolUtils.getExecutor())
                .debug(false)
                .build());
    }

    public void login(Activity activity, final Callback<TwitterSession> twitterSessionCallback) {
        if (activity == null || twitterSessionCallback == null) {
            return;
        }
        // Each login replaces the previous client, so only the latest authorization receives
        // forwarded results.
        authClient = new TwitterAuthClient();
        authClient.authorize(activity, twitterSessionCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getRequestCode()) {
            if (authClient != null) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns 0 before any login; onActivityResult then relies on its own null check of the
     * client.
     */
    public int getRequestCode() {
        if (authClient == null) {
            return 0;
        }
        return authClient.getRequestCode();
    }

    /**
     * Requires both an active SDK session and a configured login type of 1 or 2; a stored session
     * with any other type reports false.
     */
    public boolean isLoggedIn() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        final int loginType = ShareManager.getShareConfig().getTwitterLoginType();
        boolean isAuthTypeValid = (loginType == 1 ||
                loginType == 2);

        return isAuthTypeValid && session != null;
    }

    /**
     * A silent share tweets through the signed-in session, without the composer.
     */
    public boolean canShareSilently() {
        return isLoggedIn();
    }
}
