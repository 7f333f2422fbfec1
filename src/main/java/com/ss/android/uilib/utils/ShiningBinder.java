/*
 * Shows or hides a verified-badge view for a user. Every overload that takes verify info ends in
 * bind(View, AuthorVerifyInfo), which asks UserTypeUtils for the user type. A NORMAL type hides
 * the view, and any other type shows it. A ShiningView also gets a badge colour: the punster
 * colour for PUNCHLINE_CREATER and the verified colour otherwise. The boolean overload skips the
 * type lookup and always uses the verified colour.
 */
package com.ss.android.uilib.utils;

import android.view.View;

import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.base.ShiningView;

/**
 * Shows the verified badge for a user's verify info and hides it for unverified users; a
 * punchline creator gets the badge in its own colour.
 */
public class ShiningBinder {

    public static void bind(View view, AuthorVerifyInfo info) {
        // A null view returns before the user type is looked up.
        if (view == null) {
            return;
        }
        UserTypeUtils.UserType type = UserTypeUtils.getUserType(info);
        if (type == UserTypeUtils.UserType.NORMAL) {
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            ViewUtils.setVisibility(view, View.GONE);
            return;
        }
        if (view instanceof ShiningView) {
            ((ShiningView) view).setBadgeColor(type == UserTypeUtils.UserType.PUNCHLINE_CREATER
                    ? ShiningView.COLOR_PUNSTER : ShiningView.COLOR_VERIFIED);
        }
        ViewUtils.setVisibility(view, View.VISIBLE);
    }

    /** verifyInfo is the user_auth_info JSON or a bare auth type. */
    public static void bind(View view, String verifyInfo) {
        // The string is parsed into an AuthorVerifyInfo first, then follows the same type-based
        // path as the overload above.
        bind(view, UserTypeUtils.parseAuthorVerifyInfo(verifyInfo));
    }

    public static void bind(View view, boolean verified) {
        // The colour is set even when hiding, so a later show through this overload keeps the
        // verified colour.
        if (view instanceof ShiningView) {
            ((ShiningView) view).setBadgeColor(ShiningView.COLOR_VERIFIED);
        }
        ViewUtils.setVisibility(view, verified ? View.VISIBLE : View.GONE);
    }

    /**
     * This method and the bindVerifyInfo and bindAuthInfo methods below are aliases that pass
     * straight to the matching bind overload.
     */
    public static void bindVerify(View view, String verifyInfo) {
        bind(view, verifyInfo);
    }

    public static void bindVerify(View view, AuthorVerifyInfo info) {
        bind(view, info);
    }

    public static void bindVerifyInfo(View view, AuthorVerifyInfo info) {
        bind(view, info);
    }

    public static void bindVerifyInfo(View view, String verifyInfo) {
        bind(view, verifyInfo);
    }

    public static void bindAuthInfo(View view, AuthorVerifyInfo info) {
        bind(view, info);
    }

    public static void bindAuthInfo(View view, String verifyInfo) {
        bind(view, verifyInfo);
    }
}
