/*
 * Holds the views and flags of a detail page and switches it between content and error states.
 * Owners assign the public view fields. listView must be set before updateState(false) runs, or
 * before a show method runs while emptyView is non-null. updateState picks the state from whether
 * a list exists and whether the network is up.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.video.view.MotionFrameLayout;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * 详情页的State controller
 */

public class DetailStateController {
    public boolean isRefreshing = false;
    public boolean isLoadingMore = false;
    public int scrollOffset = 0;
    public boolean hasNetworkError = false;
    public boolean isEmptyShown = false;
    public boolean isActive = false;
    public boolean isFirstLoad;

    public ArticleInfoHolder dataHolder;
    public com.ss.android.uilib.feed.state.FeedStateController feedAdapter;
    public DetailStateHost stateHost;
    public MotionFrameLayout motionLayout;
    public View contentView;
    public CommentAdapter commentPanel;

    public View footerView;
    public View headerView;

    public View emptyView;
    public View errorView;
    public View retryView;
    public ListView listView;

    public TextView titleText;
    public SSImageView avatarImage;
    public SSImageView coverImage;

    // the video page: the cover's back button, play icon and duration, the header under the video
    public SSImageView coverBack;
    public View coverPlayIcon;
    public TextView durationView;
    public DetailHeaderController headerController;
    public boolean infoLoaded;
    public boolean articleShown;
    public boolean isTargetArticle;
    public boolean videoStarted;
    public boolean natantShown;
    /** The video page's related header was tapped (set back to false when an article is bound). */
    public boolean useGoodScroll;

    /**
     * With a list, the content is shown. Without one and with the network down, the error and
     * retry views appear. Without one and with the network up, no error is shown and the empty
     * view is removed.
     */
    public void updateState(boolean hasList) {
        if (hasList) {
            showContentState();
        } else {
            if (!NetworkUtils.isNetworkAvailable(listView.getContext())) {
                showErrorState();
            } else {
                // Detaching the empty view keeps the list from showing it while a load may still
                // be under way.
                listView.setEmptyView(null);
                ViewUtils.setViewVisibility(emptyView, View.GONE);
            }
        }
    }

    /**
     * Hides the content and shows error plus retry; emptyView is attached to the list when there
     * is one.
     */
    public void showErrorState() {
        if(emptyView!=null)
            listView.setEmptyView(emptyView);
        ViewUtils.setViewVisibility(errorView, View.VISIBLE);
        ViewUtils.setViewVisibility(retryView, View.VISIBLE);
        ViewUtils.setViewVisibility(contentView, View.GONE);
    }


    /**
     * Reverse of showErrorState; emptyView also stays attached here.
     */
    public void showContentState() {
        if(emptyView!=null)
            listView.setEmptyView(emptyView);
        ViewUtils.setViewVisibility(errorView, View.GONE);
        ViewUtils.setViewVisibility(retryView, View.GONE);
        ViewUtils.setViewVisibility(contentView, View.VISIBLE);
    }
}
