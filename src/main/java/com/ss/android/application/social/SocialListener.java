package com.ss.android.application.social;

import com.ss.android.application.social.account.business.view.LoginView;

/**
 * A login view that signs in through the social platforms, such as the sign-in dialogs.
 * AccountManager2 keeps these apart from its other listeners.
 */
public interface SocialListener extends LoginView {
}
