/*
 * Fills a horizontal row of recommended-user cards from a RecommendFollowModel and serves as the
 * action listener for those cards. The adapter is built in the constructor, so bindData works
 * whether or not bindView has run. bindView only attaches the adapter to the wrapper's list. The
 * card reports through the follow helper's event params and has no event logger. The feed-cell
 * callbacks do nothing, and it answers no to swiping. Its visibility check uses the list it was
 * given, so it reports not visible until bindView has run.
 */
package com.ss.android.application.article.feed.breakingcard.follow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.nativeprofile.helper.FollowEventHelper;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.adapter.RecommendAdapter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.uilib.base.DetailActionItemView;

import java.util.ArrayList;

/**
 * The recommended-users card that a profile header shows after a follow: a horizontal row of
 * profile cards (RecommendAdapter's profile style, page type 27) in the wrapper view, filled from
 * a RecommendFollowModel. Its cards report with the follow helper's event params.
 */
public class RecommendFollowCard implements FeedItemActionListener {
    private static final int PAGE_TYPE_PROFILE = 27;

    private final Context context;
    private final FollowEventHelper followHelper;
    private final RecommendAdapter adapter;
    private RecyclerView recyclerView;

    public RecommendFollowCard(Context context, FollowEventHelper followHelper) {
        this.context = context;
        this.followHelper = followHelper;
        // Passes this card as the listener, so every callback the adapter makes lands in the
        // methods below.
        this.adapter = new RecommendAdapter(null, this, PAGE_TYPE_PROFILE);
    }

    /** Puts the card row into the wrapper's list (multi_item_recycleview). */
    public void bindView(View wrapper) {
        recyclerView = wrapper.findViewById(R.id.multi_item_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The visible count is set before the adapter is attached, so the first layout already
        // uses it.
        adapter.computeVisibleCount(context);
        recyclerView.setAdapter(adapter);
    }

    /** Shows the model's recommended users in place of the ones shown before. */
    public void bindData(RecommendFollowModel model) {
        adapter.clearItems();
        // A null model or a null recommends list leaves the row empty instead of failing.
        if (model != null && model.getFollowRecommendsList() != null) {
            adapter.appendRecommends(model);
        }
        // Runs even when nothing was appended, so a cleared row is redrawn as empty.
        adapter.notifyDataSetChanged();
    }

    @Override
    public EventParams getEventParamHelper() {
        // With no follow helper there are no params, so callers must accept null.
        return followHelper != null ? followHelper.getEventParams() : null;
    }

    @Override
    public StatisticParam getEventLogger() {
        return null;
    }

    @Override
    public boolean isFeedVisible() {
        // isShown is true only when the list is attached and it and all its ancestors are visible;
        // before bindView the field is null and this returns false.
        return recyclerView != null && recyclerView.isShown();
    }

    /** The card holds profiles, no feed cells: the cell actions below don't arise. */
    @Override
    public ArrayList<CellRef> getVisibleItems() {
        // A new empty list on each call, so a caller that changes it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public void onItemClicked(CellRef cellRef) {
    }

    @Override
    public void onTopicClick(BuzzTopic topic, Bundle extr) {
    }

    @Override
    public void onItemMoreClick(CellRef cellRef, View anchor) {
    }

    @Override
    public void onItemDetailOpen(CellRef cellRef, View anchor, Bundle extr) {
    }

    @Override
    public void onItemLikeChanged(CellRef cellRef, View view, boolean liked) {
    }

    @Override
    public void onItemShare(CellRef cellRef, View view, DetailActionInfo extra) {
    }

    @Override
    public void onItemDislike(CellRef cellRef, View view, boolean dislike, String actionSource) {
    }

    @Override
    public void onItemDeleted(CellRef cellRef) {
    }

    @Override
    public void onItemReport(CellRef cellRef, View view, DetailActionInfo detailActionInfo) {
    }

    @Override
    public void bindDetailAction(Article article, DetailActionItemView detailActionItemView) {
    }

    @Override
    public void onItemTagClick(CellRef cellRef, View anchor, String tag) {
    }

    /**
     * Impressions of the profile cards are not recorded through this listener.
     */
    @Override
    public void onItemImpression(CellRef cellRef, View anchor, int cellPosition, EventParams extraParams) {
    }

    @Override
    public void bindActions(View adActionButton, ArticleAd ad, boolean showCardDownloadGuide,
                            boolean showDownloadIcon, VideoDetailHost.ProgressListener listener,
                            View.OnClickListener listener2, View.OnClickListener listener3,
                            View.OnClickListener listener4) {
    }

    @Override
    public boolean onItemSwipeIntercept(FeedItemCard card, CellRef cellRef, View contentView, View deleteView,
                                        boolean hasNext, boolean isFirstItem) {
        // Never intercepts a swipe, so the gesture goes to normal handling.
        return false;
    }

    @Override
    public boolean canSwipeItem(FeedItemCard cardRef, CellRef item, View contentView, View deleteView,
                                boolean hasNext, boolean isFirstItem) {
        // Swiping is refused for every card, so none can be swiped away from the row.
        return false;
    }

    @Override
    public void onItemSwipe(FeedItemHolder holder, CellRef cellRef, View contentView, View deleteView,
                            boolean collapseMenu, boolean fullSwipe) {
    }

    @Override
    public void onAdBound(ArticleAd ad) {
    }

    @Override
    public void onArticleRead(Article article) {
    }
}
