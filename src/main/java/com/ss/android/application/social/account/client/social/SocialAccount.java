/*
 * Singleton that owns the SocialManager lifecycle: init starts it with the application context,
 * and release shuts it down only if it was started. Its delegate is the SocialClient registered in
 * AccountFacade or an empty anonymous SocialClient.
 */
package com.ss.android.application.social.account.client.social;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;
import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.application.social.line.SocialManager;
import com.ss.android.utils.app.SingletonHolder;

public class SocialAccount extends BaseAccountClient implements SocialClient {

    private static SingletonHolder<SocialAccount> instance = new SingletonHolder<SocialAccount>() {
        @Override
        protected SocialAccount createInstance() {
            return new SocialAccount();
        }
    };

    private SocialAccount() {
    }

    public static SocialAccount getInstance() {
        return instance.get();
    }

    @Override
    public AccountService createEmptyDelegate() {
        return createEmptySocial();
    }

    @Override
    public AccountService createDelegate() {
        return getSocialClient();
    }

    @Override
    public void init(Context context) {
        // A null context skips setup. Passing the application context keeps SocialManager from
        // holding an activity.
        if (context != null) {
            SocialManager.getInstance().init(context.getApplicationContext());
        }
    }

    @Override
    public void release() {
        // Avoids releasing a manager that init never started, for example after init got a null
        // context.
        if (SocialManager.isInitialized()) {
            SocialManager.getInstance().release();
        }
    }

    public SocialClient createEmptySocial() {
        // Compiles with no overrides, which requires SocialClient to declare no abstract methods.
        return new SocialClient() {
        };
    }

    public SocialClient getSocialClient() {
        return AccountFacade.getInstance().getSocialClient();
    }
}
