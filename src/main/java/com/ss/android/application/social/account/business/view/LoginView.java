package com.ss.android.application.social.account.business.view;

/**
 * Listener for login state changes. AccountManager2 calls onAccountRefresh on every registered
 * view; the views written against the other names of the same callback get it through those.
 */
public interface LoginView {

    default void onAccountRefresh(boolean loggedIn, int type) {
        onLoginStateChanged(loggedIn, type);
        onAccountChanged(loggedIn, type);
        onLoginStatusChanged(loggedIn, type);
        onLoginResult(loggedIn, type);
        onAuthResult(loggedIn, type);
    }

    default void onLoginStateChanged(boolean loggedIn, int type) {
    }

    default void onAccountChanged(boolean loggedIn, int type) {
    }

    default void onLoginStatusChanged(boolean loggedIn, int type) {
    }

    default void onLoginResult(boolean loggedIn, int type) {
    }

    default void onAuthResult(boolean success, int errorMessageId) {
    }
}
