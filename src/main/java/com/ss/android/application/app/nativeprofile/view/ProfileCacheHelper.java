package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;

import com.ss.android.nativeprofile.ProfileInfoModel;

/**
 * Keeps the signed-in user's own profile as last loaded, so the profile page can show it at once.
 * AccountManager2 tells it the user after every account refresh; another user (or signing out)
 * drops the kept profile.
 */
public class ProfileCacheHelper {

    private static long currentUserId;
    private static ProfileInfoModel ownProfile;

    public static synchronized void onUserChanged(Context context, long userId) {
        if (userId != currentUserId) {
            currentUserId = userId;
            ownProfile = null;
        }
    }

    /** Keeps the profile when it is the signed-in user's. */
    public static synchronized void onProfileLoaded(ProfileInfoModel profile) {
        if (profile != null && currentUserId > 0 && profile.getUserId() == currentUserId) {
            ownProfile = profile;
        }
    }

    /** The signed-in user's kept profile, or null. */
    public static synchronized ProfileInfoModel getOwnProfile(long userId) {
        return userId > 0 && userId == currentUserId ? ownProfile : null;
    }
}
