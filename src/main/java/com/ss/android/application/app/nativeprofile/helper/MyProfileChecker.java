package com.ss.android.application.app.nativeprofile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * Opens a user's profile page, and tells whether a user id is the signed-in user.
 */
public class MyProfileChecker {

    private static final MyProfileChecker INSTANCE = new MyProfileChecker();

    public static MyProfileChecker getInstance() {
        return INSTANCE;
    }

    /** Whether the id is the signed-in user's; false while signed out. */
    public static boolean isMyProfile(long userId) {
        AccountManager2 accounts = AccountManager2.getInstance();
        return accounts.isLoggedIn() && userId > 0 && accounts.getUserId() == userId;
    }

    public static boolean isSelf(long userId) {
        return isMyProfile(userId);
    }

    public static boolean isCurrentUser(long userId) {
        return isMyProfile(userId);
    }

    /**
     * Opens the profile of the user; the statistics params go with it, with where the profile was
     * entered from (clickBy) and the position of the entry.
     */
    public void openProfile(Context context, long userId, String avatarUrl, String userName,
                            String clickBy, String position, EventParams eventParams) {
        if (context == null || userId <= 0) {
            return;
        }
        Intent intent = new Intent(context, NativeProfileActivity.class);
        if (eventParams != null) {
            EventParams params = new EventParams(eventParams, NativeProfileActivity.class.getName());
            params.putString("enter_profile_click_by", clickBy);
            params.putString("enter_profile_position", position);
            intent.putExtras(params.writeToBundle(null));
        }
        intent.putExtra("user_id", userId);
        intent.putExtra("avatar_url", avatarUrl);
        intent.putExtra("user_name", userName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
