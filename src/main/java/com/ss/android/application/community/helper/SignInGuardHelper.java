/*
 * Puts community actions behind login. guardAction runs the callback's onAction at once when no
 * sign-in is required; otherwise it shows a login dialog whose dismissal decides between onAction
 * and onCancel. After a successful sign-in it also posts a LoginEvent from the main tab activity
 * and opens the profile editing screen. A shared static flag stops one shown dialog from running
 * its action more than once.
 */
package com.ss.android.application.community.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ss.android.R;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.guide.GuideModel;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.ModifyProxyActivity;
import com.ss.android.application.social.ProfileModifyRequest;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.framework.statistic.params.EventParams;

import org.greenrobot.eventbus.EventBus;

public class SignInGuardHelper {
    /**
     * One-slot flag shared by every guard: set to 0 each time a dialog is shown and to 1 by the
     * first successful dismissal.
     */
    private static final int[] sClickedOnce = new int[1];

    /**
     * True when the user is not logged in and the community config forces sign-in, meaning
     * guardAction must show the login dialog; false otherwise.
     */
    public static boolean isSignedIn() {
        return !AccountManager2.getInstance().isLoggedIn() && CommunityConfig.INSTANCE.isForceSignInWhenAction();
    }

    public static void guardAction(String type, View view,
            Context context, EventParams eventParams, SignInCallback callback) {
        if (isSignedIn()) {
            // Reset so that this dialog's first successful dismissal can run the action.
            sClickedOnce[0] = 0;

            // show dialog
            SocialLoginDialog loginDialog = DialogBuilderHolder
                    .createBuilder(context)
                    .setEventParams(eventParams)
                    .setSource(type)
                    .setTitle(getSignInHint(context, type))
                    .build();

            // Login state is checked only when the dialog is dismissed, whatever closed it.
            loginDialog.setDismissListener(
                    di -> onSignInDialogDone(callback, view, type, context, di));
            loginDialog.show();
        } else {
            // The user is logged in or sign-in is not forced, so the action runs without a dialog.
            callback.onAction(view, type);
        }
    }

    /**
     * Runs onAction only if login succeeded and the flag is still 0. A dismissal without login, or
     * a later dismissal after success, reaches onCancel instead.
     */
    private static void onSignInDialogDone(SignInCallback callback, View view, String type, Context context, DialogInterface di) {
        // check if sign in succeeded, if succeed then go on
        if (AccountManager2.getInstance().isLoggedIn() && sClickedOnce[0] == 0) {
            sClickedOnce[0] = 1;
            callback.onAction(view, type);

            // send a global login event
            if (context instanceof BottomTabMainActivity) {
                // The login event is posted only when the context is BottomTabMainActivity.
                EventBus.getDefault().post(new LoginEvent(true));
            }

            // open modify profile page
            if (context instanceof Activity) {
                // Any Activity context also opens profile editing; other contexts skip it.
                openModifyProfile((Activity) context);
            }

        } else {
            callback.onCancel(type);
        }
    }

    private static void openModifyProfile(Activity activity) {
        ProfileModifyRequest request = new ProfileModifyRequest();
        // Falls back to the literal platform name unKnown when there is no current platform.
        if (AccountManager2.getInstance().getCurrentPlatform() != null) {
            request.platform =
                    AccountManager2.getInstance().getCurrentPlatform().platformName;
        } else {
            request.platform = "unKnown";
        }
        request.userid = AccountManager2.getInstance().getUserId();
        // The request is handed over through GuideModel's guideModifyProfileDialog, not the
        // intent, so it must be set before the launch.
        GuideModel.getInstance().guideModifyProfileDialog.setRequest(request);
        Intent intent = new Intent(activity, ModifyProxyActivity.class);
        if (activity instanceof BottomTabMainActivity) {
            // From the main tab activity the screen starts for a result with request code 9898,
            // which that activity's result handling has to match; elsewhere it starts without a
            // result.
            activity.startActivityForResult(intent, 9898);
        } else {
            activity.startActivity(intent);
        }
    }

    private static String getSignInHint(Context context, String type) {
        String hint = "";
        // A type outside these five gives an empty title; a null type throws NullPointerException
        // in the switch.
        switch (type) {
            case "comment_like":
                hint = context.getString(R.string.like_comment_sign_in_hint);
                break;
            case "like":
                hint = context.getString(R.string.dig_sign_in_hint);
                break;
            case "bury":
                hint = context.getString(R.string.bury_sign_in_hint);
                break;
            case "favorite":
                hint = context.getString(R.string.like_sign_in_hint);
                break;
            case "follow":
                hint = context.getString(R.string.follow_sign_in_hint);
                break;
        }
        return hint;
    }

    /**
     * Posted on the default EventBus; the shown code only posts it with isSuccess true.
     */
    public static class LoginEvent {
        public boolean isSuccess;

        public LoginEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
