/*
 * Provides the single Twitter account client, which answers consumer key and secret by delegating
 * to the credentials its AccountClient base holds. Two sources feed that base: a blank default and
 * the configured credentials from AccountFacade. TwitterManager reads the key and secret here when
 * it configures the SDK.
 */
package com.ss.android.application.social.account.client.twitter;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountCredentials;
import com.ss.android.application.social.account.client.base.AccountClient;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.utils.app.SingletonHolder;

public class TwitterClient
    extends AccountClient
    implements TwitterCredentials{
    /**
     * Created lazily on the first get() through createInstance; the private constructor makes this
     * the only way to obtain an instance.
     */
    private static SingletonHolder<TwitterClient> holder =
                                new SingletonHolder<TwitterClient>() {
        @Override
        protected TwitterClient createInstance() {
            return new TwitterClient();
        }
    };

    private TwitterClient() { }

    public static TwitterClient getInstance() {
        return holder.get();
    }

    public TwitterCredentials createEmptyCredentials() {
        return new TwitterCredentials() {
            @Override
            public String getConsumerSecret() {
                return "";
            }

            @Override
            public String getConsumerKey() {
                return "";
            }
        };
    }

    public TwitterCredentials getStoredCredentials() {
        return AccountFacade.getInstance().getTwitterCredentials();
    }

    @Override
    public String getConsumerKey() {
        // The cast throws ClassCastException if the base class holds credentials that are not
        // TwitterCredentials.
        return ((TwitterCredentials)getCredentials()).getConsumerKey();
    }

    @Override
    public String getConsumerSecret() {
        return ((TwitterCredentials)getCredentials()).getConsumerSecret();
    }

    @Override
    public void init() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public AccountCredentials getDefaultCredentials() {
        return createEmptyCredentials();
    }

    @Override
    public AccountCredentials getConfiguredCredentials() {
        return getStoredCredentials();
    }
}
