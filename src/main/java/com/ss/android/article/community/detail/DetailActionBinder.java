/*
 * Hands a DetailActionHelper to a CommunityDetailFragment by writing straight into its
 * actionItemHelper field.
 */
package com.ss.android.article.community.detail;

import com.ss.android.detailaction.DetailActionHelper;

public final class DetailActionBinder {

    public static void setAction(CommunityDetailFragment owner, DetailActionHelper property) {
        owner.actionItemHelper = property;
    }
}
