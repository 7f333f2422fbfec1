package com.ss.android.application.article.subscribe;

import android.app.Activity;

/** The subscribe module's screens that the schema router opens; set by the module's init. */
public class SubscribeActivities {
    /** The subscription explore screen (categories of sources to follow). */
    public static Class<? extends Activity> exploreActivity;
}
