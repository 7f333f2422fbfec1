/*
 * Shows one feed category on a slide-back screen. initViews reads the category id, channel name
 * and source from the intent, picks a title, and adds an ArticleRecentFragment for that category
 * to the fragment container. The stored source string later feeds getSourceParam, while
 * getStatParam tags events with a fixed "Channel Detail" label, and the comment-host callbacks do
 * nothing.
 */
package com.ss.android.application.article.feed;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.media.R;
import com.ss.android.utils.kit.string.StringUtils;

public class CategoryActivity extends AbsSlideBackActivity implements DetailCommentHost {
    private CategoryManager categoryManager;
    private ArticleRecentFragment categoryFragment;
    /**
     * Raw value of the channel_detail_source extra; null when the intent has no extras or no such
     * key, and handed to combineJsonObject as is.
     */
    private String channelDetailSource;

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.activity_category;
    }

    @Override
    protected void initViews() {
        super.initViews();
        categoryManager = CategoryManager.getInstance(this);
        String categoryId = null;
        String categoryName = null;
        String channelName = null;
        Bundle extra = getIntent().getExtras();
        if (null != extra) {
            categoryId = extra.getString("category");
            channelDetailSource = extra.getString("channel_detail_source");
            channelName = extra.getString("channel_name");
        }
        // With no category id the feed falls back to id "0" and an empty name; otherwise the name
        // comes from CategoryManager, or is empty when the id is unknown. E.g. an empty id gives
        // category "0" and an empty title unless channel_name is set.
        if (StringUtils.isEmpty(categoryId)) {
            categoryId = "0";
            categoryName = "";
        } else {
            CategoryItem categoryItem = categoryManager.getCategoryItem(categoryId, 0);
            if (categoryItem != null) {
                categoryName = categoryItem.name;
            } else {
                categoryName = "";
            }
        }
        // An explicit channel name wins over the category's own name
        if (!StringUtils.isEmpty(channelName)) {
            setTitle(channelName);
        } else {
            setTitle(categoryName);
        }
        categoryFragment = new ArticleRecentFragment();
        // The model, with type 0 and key "General", is set before the transaction is even created,
        // so it is in place before the fragment is attached.
        categoryFragment.setFeedItemModel(new FeedItemModel() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getKey() {
                return "General";
            }
        });
        Bundle args = new Bundle();
        // The fragment reads its category from these arguments, which have to be set before the
        // fragment is added.
        args.putString("category", categoryId);
        categoryFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, categoryFragment);
        // commit() schedules the add; the fragment is not attached yet when initViews returns.
        transaction.commit();
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    public void onCommentSelected(CommentItem comment) {
    }

    @Override
    public StatisticParam getSourceParam() {
        // A fresh event on each call, filled from the stored source string, which may be null.
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        event.combineJsonObject(channelDetailSource);
        return event;
    }

    @Override
    public StatisticParam getStatParam(boolean isVideo) {
        // Video events put the label in mView, all other events in mSource.
        if (isVideo) {
            ArticleEvents.VideoSliceEvent videoEvent = new ArticleEvents.VideoSliceEvent();
            videoEvent.mView = "Channel Detail";
            return videoEvent;
        } else {
            ArticleEvents.VideoSliceBaseEvent displayEvent = new ArticleEvents.VideoSliceBaseEvent();
            displayEvent.mSource = "Channel Detail";
            return displayEvent;
        }
    }

}
