/*
 * Wraps Twitter SDK login behind a lazily created, process-wide instance. Creating that instance
 * initialises the SDK with the consumer key and secret from TwitterClient and the app's shared
 * executor. A login call starts authorization from an Activity. That Activity must pass its
 * onActivityResult to this manager so the result reaches the same auth client that started the
 * login.
 */
package com.ss.android.application.social.account.client.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TwitterManager instance;
    /**
     * Auth client of the most recent login; null until the first login.
     */
    private TwitterAuthClient loginHandler;

    private TwitterManager() {
        configure(TwitterClient.getInstance().getContext());
    }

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

    /**
     * Only the constructor calls this, so the SDK is initialised once per process, with debug
     * logging off.
     */
    private void configure(Context context) {
        TwitterConfig twitterConfig = new TwitterConfig
                .Builder(context)
                .twitterAuthConfig(new TwitterAuthConfig(
                        TwitterClient.getInstance().getConsumerKey(),
                        TwitterClient.getInstance().getConsumerSecret()))
                .executorService(ThreadPoolUtils.getExecutorService())
                .debug(false)
                .build();
        Twitter.initialize(twitterConfig);
    }

    public void login(
            Activity activity, Callback<TwitterSession> loginCallback) {
        // A null activity or callback is ignored silently, and no login starts.
        if (activity == null || loginCallback == null) {
            return;
        }
        // Each login creates a new client that replaces the previous one, so only the latest
        // login's result is forwarded.
        loginHandler = new TwitterAuthClient();
        loginHandler.authorize(activity, loginCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getRequestCode() && loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getRequestCode() {
        // Returns 0 before any login, so no result is forwarded until a login has started.
        return loginHandler == null ? 0 : loginHandler.getRequestCode();
    }
}
