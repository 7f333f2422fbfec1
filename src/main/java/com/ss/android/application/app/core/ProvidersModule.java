package com.ss.android.application.app.core;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.buzz.account.AccountHolder;
import com.ss.android.buzz.account.BzAccount;
import com.ss.android.buzz.login.service.BuzzLoginService;
import com.ss.android.application.social.account.network.api.AccountUrls;
import com.ss.android.framework.statistic.params.EventParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app-wide providers that the component's factories hand out. The buzz account and the buzz
 * login are one object over AccountManager2, which holds the session; it is also what
 * AccountHolder answers with.
 */
public final class ProvidersModule {

    private static BuzzAccountClient buzzAccount;

    private ProvidersModule() {
    }

    public static synchronized BzAccount buzzClient() {
        if (buzzAccount == null) {
            buzzAccount = new BuzzAccountClient();
            AccountHolder.INSTANCE.setBzAccount(buzzAccount);
        }
        return buzzAccount;
    }

    public static BuzzLoginService buzzLogin() {
        buzzClient();
        return buzzAccount;
    }

    public static AccountUrls socialAccount() {
        return AccountUrls.getInstance();
    }

    /** Signs in through AccountManager2; a login counts as in progress until it succeeds. */
    static final class BuzzAccountClient implements BuzzLoginService {
        private volatile boolean loggingIn;

        @Override
        public void login(AppCompatActivity activity, String source, final Function0<Unit> doSuccess) {
            if (isLoggedIn()) {
                doSuccess.invoke();
                return;
            }
            loggingIn = true;
            AccountManager2.getInstance().requireLogin(activity, source, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    loggingIn = false;
                    return doSuccess.invoke();
                }
            }, new EventParams(source));
        }

        @Override
        public boolean isLoggedIn() {
            return AccountManager2.getInstance().isLoggedIn();
        }

        @Override
        public boolean isLoggingIn() {
            return loggingIn && !isLoggedIn();
        }
    }
}
