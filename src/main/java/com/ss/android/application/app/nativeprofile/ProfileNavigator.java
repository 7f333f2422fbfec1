/*
 * Static helpers start the screens a profile leads to: the follower and following lists, the
 * account page, the verification-badge page in the in-app browser, and the action behind the
 * profile's more menu. Most of them check their inputs first and return without doing anything
 * when a context, model or link is missing. The follower and following intents target the same
 * list activity and differ in the flag they set. Both record whether the list belongs to the
 * signed-in user, which isCurrentUser decides.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.content.Intent;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.subscribe.SubscribeRouter;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.nativeprofile.BlockUserEvent;
import com.ss.android.nativeprofile.ProfileInfoModel;

import org.greenrobot.eventbus.EventBus;

public class ProfileNavigator {

    /**
     * Nothing opens for a follower count of zero or less. Unlike openFollowings, this intent also
     * carries the model's anonymous-follower value.
     */
    public static void openFollowers(Context context, ProfileInfoModel profileInfoModel) {
        if (context == null || profileInfoModel == null) return;
        if (profileInfoModel.getFollowersCount() <= 0) return;

        Intent intent = new Intent(context, SubscribeRouter.userListActivityClass);
        intent.putExtra("category_name", "");
        intent.putExtra("category_id", -1);
        intent.putExtra("is_follower", true);
        intent.putExtra("anonymous_followers", profileInfoModel.getAnonymousFollowers());
        intent.putExtra("user_id", profileInfoModel.getUserId());
        intent.putExtra("user_name", profileInfoModel.getName());
        intent.putExtra("is_myself", isCurrentUser(profileInfoModel.getUserId()));
        context.startActivity(intent);
    }

    /**
     * Uses the same list activity as openFollowers, selected by is_following instead of
     * is_follower, and likewise opens nothing when the count is zero or less.
     */
    public static void openFollowings(Context context, ProfileInfoModel profileInfoModel) {
        if (context == null || profileInfoModel == null) return;
        if (profileInfoModel.getFollowingsCount() <= 0) return;

        Intent intent = new Intent(context, SubscribeRouter.userListActivityClass);
        intent.putExtra("category_name", "");
        intent.putExtra("category_id", -1);
        intent.putExtra("is_following", true);
        intent.putExtra("user_id", profileInfoModel.getUserId());
        intent.putExtra("is_myself", isCurrentUser(profileInfoModel.getUserId()));
        intent.putExtra("user_name", profileInfoModel.getName());
        context.startActivity(intent);
    }

    /**
     * The fragment must be attached, because its activity builds the intent. The account page's
     * result returns to this fragment under request code 123, and an enter-edit-page event is
     * reported right after the launch.
     */
    public static void openAccountLogin(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AccountActivity.class);
        fragment.startActivityForResult(intent, 123);
        EventHelper.EnterEditPageEvent spenterEditpageEvent = new EventHelper.EnterEditPageEvent();
        EventReporter.report(fragment.getContext(), spenterEditpageEvent);
    }

    /**
     * A user id of zero or less counts as the current user, so a model without an id is treated as
     * one's own profile. Any other id must equal the signed-in account's id.
     */
    public static boolean isCurrentUser(long userId) {
        long currentUserId = AccountManager2.getInstance().getUserId();
        if (userId <= 0) return true;
        return currentUserId == userId;
    }

    /**
     * Opens the page that explains the user's verification badge, from the link the settings
     * give; a user without a badge has none.
     */
    public static void openVerifyInfo(String verify, String source, String userId, boolean isOwnProfile) {
        if (TextUtils.isEmpty(verify)) {
            return;
        }
        AppSettings.VerifiedUserDescriptionLink links = NativeProfilePrefModel.getInstance().getVerifyLinkSetting();
        if (links == null || TextUtils.isEmpty(links.mNomalLink)) {
            return;
        }
        // Adds source, user_id and is_self to the configured link. Viewing one's own profile sets
        // is_self=1, and any other profile sets is_self=0.
        Uri uri = Uri.parse(links.mNomalLink).buildUpon()
                .appendQueryParameter("source", source)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("is_self", isOwnProfile ? "1" : "0")
                .build();
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to work from it.
        Context context = com.ss.android.application.app.core.BaseApplication.getInstance2();
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The profile's "more" menu: one's own profile opens the account page; another user's offers
     * blocking the user.
     */
    public static void showProfileMenu(Activity activity, boolean isOwnProfile) {
        if (activity == null) {
            return;
        }
        if (isOwnProfile) {
            activity.startActivity(new Intent(activity, AccountActivity.class));
        } else {
            // Blocking does not happen here. A BlockUserEvent is posted on the default EventBus,
            // and its subscribers act on it.
            EventBus.getDefault().post(new BlockUserEvent());
        }
    }
}
