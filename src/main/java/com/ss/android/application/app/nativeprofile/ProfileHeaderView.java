/*
 * View contract for a profile header. Callers push data into it (bio, stats, verification, follow
 * state, loading) and attach click listeners, most of them keyed by a user or media id. getView
 * exposes the root view for placing it in a layout. resetView returns the header to a blank state.
 */
package com.ss.android.application.app.nativeprofile;

import android.view.View;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.framework.statistic.params.EventParams;

public interface ProfileHeaderView {

    void resetView();
    void setUserClickListener(long userId, View.OnClickListener userClickListener);

    void bindFollow(ShareInfo2 shareInfo2,
                    FollowButton.FollowActionListener followActionListener,
                    EventParams pagePrams,
                    View.OnClickListener followOnClickListener);

    void setBio(String bio);

    void setNameClickListener(String mediaId, View.OnClickListener listener);

    /**
     * Counts arrive as already-formatted strings, and one listener handles taps on all three
     * stats.
     */
    void setStats(String follwingsCount, String follwersCount, String diggsCount,
                  View.OnClickListener statsOnClickListener);

    void setVerified(String verifyInfo, boolean verifyVisibility);

    void setLoading(boolean loading);

    void setEditVisible(boolean visibility, View.OnClickListener goToEditListener);

    void setFollowersClickListener(long userId, View.OnClickListener followersCLickListener);

    void setFollowingClickListener(long userId, View.OnClickListener followingsCLickListener);


    View getView();

    void setFollowVisibility(boolean status);
}
