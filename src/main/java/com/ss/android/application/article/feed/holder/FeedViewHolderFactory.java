/*
 * Builds view holders for the feed's header-style view types (101 to 106), attaching the creation
 * callback registered for that type. Each known type gets its own view, made by a factory, by
 * direct construction or by inflation. Any other type gets an empty placeholder View. The chosen
 * callback receives the view inside the FeedViewHolder constructor.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.category.view.SubCategoryLayout;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.action.helper.HeaderViewFactory;
import com.ss.android.application.article.feed.view.SearchTipHeadViewVenus;
import com.ss.android.application.article.feed.view.SearchTipLayout;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class FeedViewHolderFactory {
    public static FeedViewHolder createViewHolder(ViewGroup parent, int viewType, SparseArray<FeedCellType> mViewTypes, String channel) {
        ItemViewCallback callback = null;
        if (mViewTypes != null) {
            // A later matching entry overwrites an earlier one. With no match the callback stays
            // null, and the holder skips the creation hook.
            for (int i = 0, len = mViewTypes.size(); i < len; i++) {
                if (mViewTypes.get(i).type == viewType) {
                    callback = mViewTypes.get(i).callback;
                }
            }
        }
        View v;
        Context context = parent.getContext();
        FeedViewHolder viewHolder;
        if (viewType == 101) {
            v = HeaderViewFactory.obtainHeaderView(context);
            viewHolder = new FeedViewHolder(viewType, v, callback);
        } else if (viewType == 102) {
            SearchTipHeadViewVenus headerView = new SearchTipHeadViewVenus(context);
            v = AppFeatureCheck.createTipHeader(new SearchTipLayout(context), headerView);
            // The extra bottom padding applies only when the venus feed is enabled and the channel
            // is "video". Calling equals on the literal keeps a null channel from throwing.
            if (AppFeatureCheck.isVenusFeedEnabled() && "video".equals(channel)) {
                int padding = context.getResources().getDimensionPixelSize(R.dimen.venus_feed_item_vertical_margin);
                ViewUtils.setPadding(v, v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), padding);
            }
            viewHolder = new FeedViewHolder(viewType, v, callback);
        } else if (viewType == 103) {
            // Inflating with a null root means the layout root's layout_ attributes are not
            // applied at inflation time.
            v = LayoutInflater.from(context).inflate(FeedLayoutIds.subscribedSourcesLayout(), null, false);
            viewHolder = new FeedViewHolder(viewType, v, callback);
        } else if (viewType == 104) {
            v = LayoutInflater.from(context).inflate(R.layout.my_dashboard_info, null, false);
            viewHolder = new FeedViewHolder(viewType, v, callback);
        } else if (viewType == 105) {
            v = LayoutInflater.from(context).inflate(R.layout.feed_item_short_video_topic_header, null, false);
            viewHolder = new FeedViewHolder(viewType, v, callback);
        } else if (viewType == 106) {
            v = new SubCategoryLayout(context);
            viewHolder = new FeedViewHolder(viewType, v, callback);
        }
        else {
            // Any unknown view type still gets a holder, backed by an empty View, so creation
            // never fails for it.
            v = new View(context);
            viewHolder = new FeedViewHolder(viewType, v, callback);
        }

        return viewHolder;
    }
}
