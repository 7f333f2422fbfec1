/*
 * Builds the Intent that starts NativeProfileActivity. create takes the context, and chained
 * setters fill the user id, avatar URL, user name, target tab and log_pb. build copies any
 * statistics params into the extras and then puts these values after them. Fields never set go in
 * as their defaults: 0 for the id and null for the strings.
 */
package com.ss.android.application.app.nativeprofile.builder;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * The intent that opens a user's profile page, with the extras the page reads.
 */
public class NativeProfileIntentBuilder {

    private final Context context;
    private long userId;
    private String avatarUrl;
    private String userName;
    private String targetTab;
    private String logPb;

    /**
     * Private, so create is the only way to get a builder.
     */
    private NativeProfileIntentBuilder(Context context) {
        this.context = context;
    }

    public static NativeProfileIntentBuilder create(Context context) {
        return new NativeProfileIntentBuilder(context);
    }

    public NativeProfileIntentBuilder setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public NativeProfileIntentBuilder setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public NativeProfileIntentBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public NativeProfileIntentBuilder setTargetTab(String targetTab) {
        this.targetTab = targetTab;
        return this;
    }

    public NativeProfileIntentBuilder setLogPb(String logPb) {
        this.logPb = logPb;
        return this;
    }

    public Intent build(EventParams eventParams) {
        Intent intent = new Intent(context, NativeProfileActivity.class);
        // Null params add no statistics extras. Otherwise the params' bundle goes in first, so the
        // named extras put after it replace any of the same key.
        if (eventParams != null) {
            intent.putExtras(eventParams.writeToBundle(null));
        }
        // Every extra is put even when unset, e.g. a builder with only setUserId(5) still puts
        // avatar_url, user_name, target_tab and log_pb as null.
        intent.putExtra("user_id", userId);
        intent.putExtra("avatar_url", avatarUrl);
        intent.putExtra("user_name", userName);
        intent.putExtra("target_tab", targetTab);
        intent.putExtra("log_pb", logPb);
        return intent;
    }
}
