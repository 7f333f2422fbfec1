package com.ss.android.application.article.notification.epoxy.detail;

import com.ss.android.application.social.ShareInfo2;

/**
 * One user of a follow notification's list, with what its row and follow button need.
 */
public class FollowListItemModel extends ShareInfo2 {
    public long msgId;
    public long userId;
    public String name;
    public String avatarUrl;
    /** The user's profile link. */
    public String profileUrl;
    public String verifyInfo;
    public String logPb;
    public boolean isFollowed;
}
