package com.ss.android.uilib.feed.footer;

import android.view.View;

import com.ss.android.uilib.feed.state.FeedStateController;

/**
 * A list footer whose "more" loads the next page, whose retry retries the load and whose empty
 * tip (shown while the list is empty) calls onEmptyClick.
 */
public abstract class FooterController extends FeedStateController {

    public FooterController(View view) {
        super(view);
    }

    protected abstract void onLoadMore();

    protected abstract void onEmptyClick();

    /** By default a retry loads more again. */
    protected void onRetry() {
        onLoadMore();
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
        onEmptyClick();
    }
}
