package com.ss.android.application.app.core;

import com.ss.android.application.social.AbsDialogBuilder;

import javax.inject.Provider;

/**
 * Hands out the builders of the social sign-in dialogs.
 */
public interface SocialProvider {
    Provider<AbsDialogBuilder> getSocialProvider();
}
