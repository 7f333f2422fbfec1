package com.ss.android.application.article.subscribe;

import android.app.Activity;

/** The subscribe module's screens that the profile opens; set by the module's init. */
public class SubscribeRouter {
    /** The list of a user's followers or followings. */
    public static Class<? extends Activity> userListActivityClass;
}
