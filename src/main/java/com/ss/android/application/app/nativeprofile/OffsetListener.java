package com.ss.android.application.app.nativeprofile;

/**
 * Follows how far the profile header is scrolled away: the title bar fades its title and follow
 * button in as the header leaves, and hides them when it is fully open.
 */
public interface OffsetListener {
    void updateTitleAlpha(float offset);

    void updateFollowAlpha(float offset);

    void hideTitleInfo();

    void hideFollowButton();
}
