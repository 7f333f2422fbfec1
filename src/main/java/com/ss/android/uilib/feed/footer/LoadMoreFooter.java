package com.ss.android.uilib.feed.footer;

import android.view.View;

import com.ss.android.uilib.feed.state.FeedStateController;

/**
 * The comment list footer of a detail page: "more" loads the next page, retry retries the load and
 * the write-comment tip calls onCommentClick (by default onFooterClick).
 */
public abstract class LoadMoreFooter extends FeedStateController {

    public LoadMoreFooter(View view) {
        super(view);
    }

    protected abstract void onLoadMore();

    /** By default a retry loads more again. */
    protected void onRetry() {
        onLoadMore();
    }

    protected void onCommentClick() {
        onFooterClick();
    }

    protected void onFooterClick() {
    }

    /** Back to the first state: everything hidden. */
    public void reset() {
        state = 0;
        hideAll();
    }

    @Override
    protected final void onMoreClick() {
        onLoadMore();
    }

    @Override
    protected final void onRetryClick() {
        onRetry();
    }

    @Override
    protected final void onCommentTipClick() {
        onCommentClick();
    }
}
