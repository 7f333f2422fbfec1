/*
 * A feed card item that shows a forum topic entrance by delegating to a ForumTopicHolder. The base
 * class supplies the view, so bindView creates or reuses the holder and attaches it to that view,
 * and bindArticle fills it from the cell. The lifecycle callbacks forward to the holder; only
 * onStop reports the stay duration to the topic tracker.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entrance {@link BaseCardItem} for #Topic in Short Video
 */
public class ShortVideoTopicEntrance extends BaseCardItem implements RecyclerItemListener, RecyclerItemLifecycle {

    /**
     * Created on the first bindView and kept for the life of this item; null before that.
     */
    private ForumTopicHolder topicHolder;

    public ShortVideoTopicEntrance(ViewGroup parentView, Context context, ArticleListAdapter articleListAdapter, FeedItemActionListener actionListener, EventParams categoryParams) {
        super(parentView, context, articleListAdapter, actionListener, categoryParams);
    }

    @Override
    protected void bindView(View itemView, EventParams categoryParams) {
        // Reusing the holder keeps its label and start time across rebinds, while bindViews points
        // it at the current item view.
        if (topicHolder == null) {
            topicHolder = new ForumTopicHolder(context);
        }
        topicHolder.bindViews(itemView);
    }

    @Override
    public void bindArticle(CellRef article, int position, AtomicBoolean isLast) {
        // Requires bindView to have run first, since that is where topicHolder is created.
        // A cell read back from the feed cache is parsed first, so that its forum is there.
        if (article.needsParse) {
            article.parseExtraData();
        }
        topicHolder.bind(article);
    }

    @Override
    public boolean isAvailable(EventParams parentCategoryParams) {
        // onEnter runs only when the base class reports the item available. It needs topicHolder,
        // so bindView must already have run.
        boolean available = super.isAvailable(parentCategoryParams);
        if (available) {
            topicHolder.onEnter(parentCategoryParams);
        }
        return available;
    }

    @Override
    public ImpressionHelper getController() {
        return topicHolder;
    }

    @Override
    public void onPause() {
        if (topicHolder != null) {
            topicHolder.onInvisible();
        }
    }

    @Override
    public void onStop() {
        // Stopping is the one point where stay time is reported. Pause and destroy only notify the
        // holder that it is invisible.
        if (topicHolder != null) {
            topicHolder.reportStayDuration();
        }
    }

    @Override
    public void onDestroy() {
        if (topicHolder != null) {
            topicHolder.onInvisible();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_short_video_topic_entrance;
    }
}
