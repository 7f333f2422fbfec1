/*
 * Gives the host feed the app's identity: the account assigned to the public field, a description
 * read from string resources, and a null authentication intent URI.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;

import com.htc.blinkfeed.provider.IdentityProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.blinkfeed.R;
import com.ss.android.utils.kit.Logger;

public class BlinkFeedIdentityProvider implements IdentityProvider {

    private static final String TAG = "SsBlinkFeed";

    /**
     * Set from outside this class; getAccount returns null until it is assigned.
     */
    public Account account;

    @Override
    public Account getAccount() {
        Logger.d(TAG, "getAccount: " + account);
        return account;
    }

    @Override
    public String getDescription() {
        Logger.d(TAG, "getDescription: " + BaseApplication.getInstance().getString(R.string.app_description));
        return BaseApplication.getInstance().getString(R.string.app_description);
    }

    @Override
    public String getAuthenticationIntentURI() {
        return null;
    }
}
