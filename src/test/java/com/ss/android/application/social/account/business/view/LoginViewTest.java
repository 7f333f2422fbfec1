/*
 * Checks that one onAccountRefresh call on a LoginView calls both onLoginStateChanged and
 * onAuthResult, state first, with the same two values.
 */
package com.ss.android.application.social.account.business.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginViewTest {

    /** A page written against onLoginStateChanged still hears the account manager's refresh. */
    @Test
    public void accountRefreshReachesEachNameOfTheCallback() {
        final StringBuilder heard = new StringBuilder();
        LoginView page = new LoginView() {
            @Override
            public void onLoginStateChanged(boolean loggedIn, int type) {
                heard.append("state:").append(loggedIn).append(',').append(type).append(' ');
            }

            @Override
            public void onAuthResult(boolean success, int errorMessageId) {
                heard.append("auth:").append(success).append(',').append(errorMessageId);
            }
        };
        page.onAccountRefresh(true, 7);
        // The order in the string shows the state callback fires before the auth callback.
        assertEquals("state:true,7 auth:true,7", heard.toString());
    }
}
