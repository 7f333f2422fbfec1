/*
 * Shows a verify badge at the end of a name text view, built from the author's verify info. The
 * badge colour depends on the user type from UserTypeUtils: punchline creators get the punster
 * colour, other verified users the verified colour. Normal users get no badge, so any earlier
 * badge is cleared. Every public entry point ends in setEndDrawable, which replaces only the end
 * drawable and keeps the start, top and bottom ones. Most overloads just forward to setVerifyInfo
 * with the same arguments.
 */
package com.ss.android.uilib.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.base.ShiningView;

/**
 * Puts a user's verify badge at the end of the text view holding the name, or takes it away for
 * unverified users. Drawables at the other positions are kept.
 */
public class TextViewUtils {

    public static void setVerifyInfo(TextView view, AuthorVerifyInfo info) {
        // A null view is ignored. A null info still works: getUserType treats it as NORMAL, so the
        // end drawable is cleared.
        if (view == null) {
            return;
        }
        UserTypeUtils.UserType type = UserTypeUtils.getUserType(info);
        Drawable badge = null;
        // A NORMAL type leaves badge null, and setEndDrawable then removes whatever end drawable
        // was set before.
        if (type != UserTypeUtils.UserType.NORMAL) {
            badge = new ShiningView.BadgeDrawable(view.getContext(),
                    type == UserTypeUtils.UserType.PUNCHLINE_CREATER
                            ? ShiningView.COLOR_PUNSTER : ShiningView.COLOR_VERIFIED);
        }
        setEndDrawable(view, badge);
    }

    public static void setVerifyInfo(TextView view, String verifyInfo) {
        // parseAuthorVerifyInfo never returns null; a null, empty or unparsable string gives an
        // empty info, which clears the badge.
        setVerifyInfo(view, UserTypeUtils.parseAuthorVerifyInfo(verifyInfo));
    }

    public static void applyVerifyInfo(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    public static void applyAuthorVerify(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    public static void applyVerifyStyle(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    public static void bindVerifyIcon(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    public static void bindVerifyInfo(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    public static void setAuthorVerify(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    public static void setVerifyBadge(TextView view, AuthorVerifyInfo info) {
        setVerifyInfo(view, info);
    }

    /** Shows the punchline creator badge after the name only for punchline creators. */
    public static void showPunsterIcon(TextView view, String verifyInfo) {
        if (view == null) {
            return;
        }
        AuthorVerifyInfo info = UserTypeUtils.parseAuthorVerifyInfo(verifyInfo);
        Drawable badge = null;
        // Verified users who are not punchline creators also end up with no end drawable here.
        if (UserTypeUtils.getUserType(info) == UserTypeUtils.UserType.PUNCHLINE_CREATER) {
            badge = new ShiningView.BadgeDrawable(view.getContext(), ShiningView.COLOR_PUNSTER);
        }
        setEndDrawable(view, badge);
    }

    private static void setEndDrawable(TextView view, Drawable drawable) {
        // The relative array is ordered start, top, end, bottom, so index 2 is the slot being
        // replaced.
        Drawable[] current = view.getCompoundDrawablesRelative();
        if (drawable != null) {
            // Padding only grows, to at least 4dp; for example 6px at density 3 becomes 12px.
            // Removing the badge leaves the padding unchanged.
            view.setCompoundDrawablePadding(Math.max(view.getCompoundDrawablePadding(),
                    (int) ViewUtils.dpToPx(view.getContext(), 4)));
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], drawable, current[3]);
    }
}
