package com.ss.android.application.article.feed.action;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.event.BaseEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.DetailActionItemView;

import java.util.ArrayList;

/**
 * The action listener for each feed list item
 */
public interface FeedItemActionListener {
    /**
     * Feed cards call back through this interface for clicks, likes, shares, reports, swipes and
     * impressions, and to read the feed's visibility and logging parameters.
     */
    void onItemClicked(CellRef cellRef);
    void onTopicClick(BuzzTopic topic, Bundle extr);

    void onItemMoreClick(CellRef cellRef, View anchor);

    void onItemDetailOpen(CellRef cellRef, View anchor, Bundle extr);

    void onItemLikeChanged(CellRef cellRef, View view, boolean liked);

    void onItemShare(CellRef cellRef, View view, DetailActionInfo extra);

    void onItemDislike(CellRef cellRef, View view, boolean dislike, String actionSource);

    void onItemDeleted(CellRef cellRef);

    void onItemReport(CellRef cellRef, View view, DetailActionInfo detailActionInfo);

    void bindDetailAction(Article article, DetailActionItemView detailActionItemView);

    void onItemTagClick(CellRef cellRef, View anchor, String tag);

    /**
     * A card's pop icon (anchor) was tapped: cellPosition is the card's cell type (5 an ad, 204 a
     * question), extraParams the ad's event parameters.
     */
    void onItemImpression(CellRef cellRef, View anchor, int cellPosition, EventParams extraParams);

    /**
     * Binds the ad's action button, which can have up to three extra click listeners and a
     * progress listener.
     */
    void bindActions(View adActionButton, ArticleAd ad, boolean showCardDownloadGuide,
                     boolean showDownloadIcon, VideoDetailHost.ProgressListener listener,
                     View.OnClickListener listener2, View.OnClickListener listener3,
                     View.OnClickListener listener4);

    /**
     * onItemSwipeIntercept and canSwipeItem take the same card, cell, views and position flags.
     * onItemSwipe reports whether the menu collapses or the item was fully swiped.
     */
    boolean onItemSwipeIntercept(FeedItemCard card,
                                 CellRef cellRef,
                                 View contentView,
                                 View deleteView,
                                 boolean hasNext,
                                 boolean isFirstItem);

    boolean canSwipeItem(FeedItemCard cardRef,
                         CellRef item,
                         View contentView,
                         View deleteView,
                         boolean hasNext,
                         boolean isFirstItem);

    void onItemSwipe(FeedItemHolder holder,
                     CellRef cellRef,
                     View contentView,
                     View deleteView,
                     boolean collapseMenu,
                     boolean fullSwipe);

    void onAdBound(ArticleAd ad);

    void onArticleRead(Article article);

    StatisticParam getEventLogger();

    EventParams getEventParamHelper();

    boolean isFeedVisible();

    ArrayList<CellRef> getVisibleItems();

    /** The event that the impressions of the cards are combined with; none by default. */
    default BaseEvent getBaseEvent() {
        return null;
    }

    /** A click on a cell's content opens it. */
    default void onItemClick(CellRef cellRef, View view, Bundle extras) {
        onItemDetailOpen(cellRef, view, extras);
    }

    /** A click on a cell inside a group; source tells which group. */
    default void onItemClick(CellRef cellRef, View view, String source) {
        Bundle extras = new Bundle();
        extras.putString("click_source", source);
        onItemDetailOpen(cellRef, view, extras);
    }

    /** A click on one article of a card that shows several. */
    default void onArticleClick(CellRef cellRef, View view, Bundle extras) {
        onItemDetailOpen(cellRef, view, extras);
    }

    /** A click on a cell's action button; action 0 is the button's own action, its menu. */
    default void onItemActionClick(CellRef cellRef, View view, int action, Object extra) {
        onItemMoreClick(cellRef, view);
    }

    /** A click on the more button; source tells which menu style was asked for. */
    default void onMoreClick(CellRef cellRef, View view, DetailActionInfo source) {
        onItemMoreClick(cellRef, view);
    }

    /** A click on a video cover: the video is opened to play. */
    default void onPlayVideo(FeedItemCard card, CellRef cellRef, ViewGroup container, ImageView anchor,
                             boolean fromComment, boolean autoPlay) {
        onItemDetailOpen(cellRef, container, null);
    }

    /** A click on a video's save icon. */
    default void onSaveVideo(CellRef cellRef) {
    }
}
