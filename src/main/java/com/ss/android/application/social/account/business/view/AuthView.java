/*
 * Marker interface giving auth views the login dispatcher contract, with no members of its own.
 */
package com.ss.android.application.social.account.business.view;

import com.ss.android.application.social.account.business.auth.LoginDispatcher;

public interface AuthView extends LoginDispatcher {
}
