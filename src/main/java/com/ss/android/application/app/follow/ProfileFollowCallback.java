package com.ss.android.application.app.follow;

import com.ss.android.application.social.ShareInfo2;

/**
 * A profile page told of the result of a follow made from it.
 */
public interface ProfileFollowCallback {

    /**
     * @return true when the result belongs to this page's user (and was applied)
     */
    boolean handleFollowResult(boolean success, ShareInfo2 shareInfo);

    void reportFollowEvent(ShareInfo2 shareInfo);
}
