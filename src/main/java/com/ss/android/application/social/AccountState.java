package com.ss.android.application.social;

import com.ss.android.application.social.account.business.view.LoginView;

/**
 * The state of the account screen.
 */
public class AccountState {

    /** A login view that is also told when the account's data has loaded. */
    public interface AccountStateListener extends LoginView {
        void onLoaded();
    }
}
