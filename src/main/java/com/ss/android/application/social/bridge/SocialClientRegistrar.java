/*
 * Runs once at start with the account pieces the app component built, wiring them into the static
 * holders the rest of the account code reads. The app context is set on BaseAccountClient first,
 * then the repository and the platform clients are registered with AccountFacade, where the client
 * fronts find them. After that the LINE and phone accounts are started with the application, and
 * DialogBuilderHolder gets its provider.
 */
package com.ss.android.application.social.bridge;

import android.app.Application;

import com.ss.android.application.app.core.SocialProviderFactory;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.account.SocialAccountRepository;
import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.client.email.EmailAccountClient;
import com.ss.android.application.social.account.client.googlesignin.AccountClientCore;
import com.ss.android.application.social.account.client.permission.AccountClientBinder;
import com.ss.android.application.social.account.client.phone.PhoneAccount;
import com.ss.android.application.social.account.client.phone.PhoneLogin;
import com.ss.android.application.social.account.client.social.SocialAccount;
import com.ss.android.application.social.account.client.twitter.TwitterCredentials;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.application.social.account.facade.AccountTokenStore;
import com.ss.android.application.social.account.storage.cache.AccountCache;
import com.ss.android.application.social.account.storage.session.AccountSessionStore;

/**
 * Hands the account pieces built at start to AccountFacade, where the client fronts find them,
 * starts the clients that need the application, and gives DialogBuilderHolder its builders.
 */
public class SocialClientRegistrar {

    public SocialClientRegistrar(Application application, SocialAccountRepository repository,
                                 AccountCache cache, AccountSessionStore sessionStore,
                                 AccountClientCore tokenClient, AccountClientBinder permissionClient,
                                 TwitterCredentials twitterCredentials, EmailAccountClient emailClient,
                                 PhoneLogin phoneLogin, AccountTokenStore tokenStore) {
        // Set before anything else, so the context is in place before the facade registration and
        // the account inits that follow.
        BaseAccountClient.setAppContext(application);
        // Only these pieces are registered; the fourth slot gets null.
        AccountFacade.getInstance().register(repository, tokenClient, permissionClient, null,
                phoneLogin, twitterCredentials);
        // Both accounts are started with the application itself, not a shorter-lived context.
        SocialAccount.getInstance().init(application);
        PhoneAccount.getInstance().init(application);
        // A static field, so every later reader of DialogBuilderHolder sees this provider.
        DialogBuilderHolder.provider = SocialProviderFactory.create().getSocialProvider();
    }
}
