package com.ss.android.application.social;

import com.ss.android.application.article.notification.epoxy.detail.FollowListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the users that followed, with the time range it covers.
 */
public class FollowStatusList {
    public List<FollowListItemModel> items = new ArrayList<>();
    public boolean hasMore;
    public long mMaxBehotTime = Long.MIN_VALUE;
    public long mMinBehotTime = Long.MAX_VALUE;
}
