package com.ss.android.application.social;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * A login dialog made ready for the page that shows it; it hears platform logins.
 */
public interface LoginDialogContract extends SocialListener {

    SocialLoginDialog prepare(Activity activity, EventParams eventParams, String from);

    SocialLoginDialog prepare(AppCompatActivity activity, EventParams eventParams, String from);
}
