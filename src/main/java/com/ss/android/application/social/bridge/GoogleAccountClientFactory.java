/*
 * Supplies the app component with the Google sign-in client through one shared factory instance.
 * The client's token is the server client id, read from the app's string resources through the
 * context that TokenAccount holds.
 */
package com.ss.android.application.social.bridge;

import android.content.Context;

import com.ss.android.application.social.account.client.googlesignin.AccountClientCore;
import com.ss.android.application.social.account.client.googlesignin.TokenAccount;
import com.ss.android.article.pagenewark.R;
import com.ss.android.utils.kit.Logger;

import dagger.internal.Factory;

/**
 * Provides the Google sign-in client: the server client id comes from the app's resources.
 */
public final class GoogleAccountClientFactory implements Factory<AccountClientCore> {

    private static final GoogleAccountClientFactory INSTANCE = new GoogleAccountClientFactory();

    public static GoogleAccountClientFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AccountClientCore get() {
        // A new client on each call; it keeps no state of its own and reads the context each time
        // the token is asked for.
        return new AccountClientCore() {
            @Override
            public void onContactsPermissionMissing(Context context, String serverClientId) {
                // A missing contacts permission only logs a warning; nothing else is done here.
                Logger.w("GoogleSignIn", "Play services lacks the contacts permission");
            }

            @Override
            public String getToken() {
                // With no context yet, the token is an empty string, not null.
                Context context = TokenAccount.getInstance().getContext();
                return context == null ? "" : context.getString(R.string.google_server_client_id);
            }
        };
    }
}
