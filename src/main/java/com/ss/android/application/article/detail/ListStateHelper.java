/*
 * Switches a comment list between loading, error and normal states. It does this by toggling the
 * loading, error and retry views and by attaching emptyView as the ListView's empty view.
 * updateState picks the state: loading wins, then no network shows the error, and otherwise the
 * empty view is detached and hidden. The remaining fields are flags and references that callers
 * set and read.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.widget.ListView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ViewUtils;

public class ListStateHelper {
    public boolean showing = false;
    public int errorCode = 0;
    public boolean loaded = false;
    public boolean refreshing = false;
    public boolean pendingUpdate;
    public boolean infoLoaded;
    public boolean natantStayReported;

    public View loadingView;
    public View errorView;
    public View retryView;
    public View emptyView;
    public ListView listView;
    public CommentAdapter commentManager;
    public FeedStateController adapter;
    public DetailViewHolder feedAdapter;

    /**
     * listView must be set before a call with loading false, since its context is read for the
     * network check.
     */
    public void updateState(boolean loading) {
        if (loading) {
            showLoading();
        } else if (!NetworkUtils.isNetworkAvailable(listView.getContext())) {
            showError();
        } else {
            // Detaches whatever empty view the list holds, not only this.emptyView, so the list
            // draws its rows again.
            View emptyView = listView.getEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                listView.setEmptyView(null);
            }
            ViewUtils.setVisibility(this.emptyView, View.GONE);
        }
    }

    /**
     * emptyView is attached only when the list has none, so an empty view already set is kept.
     * ViewUtils.setVisibility is used for the views that may be null.
     */
    public void showError() {
        if (emptyView != null && listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
        ViewUtils.setVisibility(errorView, View.VISIBLE);
        ViewUtils.setVisibility(retryView, View.VISIBLE);
        ViewUtils.setVisibility(loadingView, View.GONE);
    }

    public void showLoading() {
        if (emptyView != null && listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
        ViewUtils.setVisibility(errorView, View.GONE);
        ViewUtils.setVisibility(retryView, View.GONE);
        ViewUtils.setVisibility(loadingView, View.VISIBLE);
    }
}
