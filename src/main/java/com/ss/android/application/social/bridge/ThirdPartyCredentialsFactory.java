/*
 * Supplies the app component with the Twitter credentials through one shared factory instance.
 * Both the consumer key and the consumer secret are read from the app's string resources through
 * the context that TwitterClient holds.
 */
package com.ss.android.application.social.bridge;

import android.content.Context;

import com.ss.android.application.social.account.client.twitter.TwitterClient;
import com.ss.android.application.social.account.client.twitter.TwitterCredentials;
import com.ss.android.article.pagenewark.R;

import dagger.internal.Factory;

/**
 * Provides the Twitter credentials from the app's resources.
 */
public final class ThirdPartyCredentialsFactory implements Factory<TwitterCredentials> {

    private static final ThirdPartyCredentialsFactory INSTANCE = new ThirdPartyCredentialsFactory();

    public static ThirdPartyCredentialsFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public TwitterCredentials get() {
        // A new credentials object on each call; it keeps nothing, so every getter reads the
        // resources again.
        return new TwitterCredentials() {
            @Override
            public String getConsumerSecret() {
                return read(R.string.twitter_consumer_secret);
            }

            @Override
            public String getConsumerKey() {
                return read(R.string.twitter_consumer_key);
            }

            // Shared by both getters: with no context yet, either value is an empty string, not
            // null.
            private String read(int resId) {
                Context context = TwitterClient.getInstance().getContext();
                return context == null ? "" : context.getString(resId);
            }
        };
    }
}
