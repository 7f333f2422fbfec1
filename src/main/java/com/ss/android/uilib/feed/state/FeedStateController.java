/*
 * Moves a feed footer between loading, retry-on-error, load-more, plain text, comment tip and
 * hidden states by switching the visibility of child views found in the given layout. The state
 * field records the last state, and most show methods return early when asked for the state that
 * is already active. showError and showText always apply again, because their message can differ.
 * Clicks on retry, more and the comment tip reach hooks that subclasses implement, and retry falls
 * through to onMoreClick unless overridden.
 */
package com.ss.android.uilib.feed.state;

import android.view.View;
import android.widget.TextView;

import com.ss.android.commonbusiness.R;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.utils.ViewUtils;

public abstract class FeedStateController {
    /**
     * Starts at 0, which matches no constant, so the first show or hide call always applies its
     * views.
     */
    protected int state = 0;

    protected static final int STATE_HIDE_ALL = 1;
    protected static final int STATE_RETRY = 2;
    protected static final int STATE_MORE = 3;
    protected static final int STATE_TEXT = 5;
    protected static final int STATE_LOADING = 6;
    protected static final int STATE_COMMENT_TIP = 7;
    /**
     * True only while the retry layout is shown. Every other state resets it to false.
     */
    protected boolean retryShown;


    public View contentView;
    protected CircularProgressView loadingView;
    protected TextView textView;
    protected TextView retryView;
    protected View altView;
    protected TextView moreView;
    public final View commentTipView;

    /**
     * The layout must contain the retry, more and comment tip ids, because click listeners are set
     * on those views without null checks.
     */
    public FeedStateController(View view) {
        this.contentView = view;
        loadingView = (CircularProgressView) this.contentView.findViewById(R.id.ss_loading);
        textView = (TextView) this.contentView.findViewById(R.id.ss_text);
        retryView = (TextView) this.contentView.findViewById(R.id.ss_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClick();
            }
        });
        altView = this.contentView.findViewById(R.id.ss_alt_view);
        moreView = (TextView) this.contentView.findViewById(R.id.ss_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
        commentTipView = this.contentView.findViewById(R.id.write_comment_tip);
        commentTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentTipClick();
            }
        });
    }


    /**
     * Retry reuses the load-more action unless a subclass overrides this method.
     */
    protected void onRetryClick() {
        onMoreClick();
    }

    protected abstract void onMoreClick();

    protected abstract void onCommentTipClick();

    public boolean isRetryShown() {
        return retryShown;
    }

    /**
     * Hides the whole content view as well as each child, so every show method sets contentView
     * visible again.
     */
    public void hideAll() {
        if (state != STATE_HIDE_ALL) {
            state = STATE_HIDE_ALL;
            ViewUtils.setViewVisibility(textView, View.GONE);
            this.contentView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            altView.setVisibility(View.GONE);
            ViewUtils.setViewVisibility(loadingView, View.GONE);
            retryView.setVisibility(View.GONE);
            commentTipView.setVisibility(View.GONE);
            retryShown = false;
        }

    }

    public void showCommentTip() {
        if (state != STATE_COMMENT_TIP) {
            state = STATE_COMMENT_TIP;
            contentView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            altView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            ViewUtils.setViewVisibility(loadingView, View.GONE);
            retryView.setVisibility(View.GONE);
            commentTipView.setVisibility(View.VISIBLE);
            retryShown = false;
        }
    }

    /**
     * Shows the alt view with the spinner and hides the message text.
     */
    public void showLoading() {
        if (state != STATE_LOADING) {
            state = STATE_LOADING;
            contentView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            altView.setVisibility(View.VISIBLE);
            ViewUtils.setViewVisibility(loadingView, View.VISIBLE);
            retryView.setVisibility(View.GONE);
            commentTipView.setVisibility(View.GONE);
            ViewUtils.setViewVisibility(textView, View.GONE);
            retryShown = false;
        }

    }

    public void showNoConnection() {
        showError(R.string.ss_error_no_connections);
    }

    public void showNetworkError() {
        showError(R.string.ss_error_network_error);
    }

    public void showUnknownError() {
        showError(R.string.ss_error_unknown);
    }

    private void showRetry() {
        state = STATE_RETRY;
        contentView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        altView.setVisibility(View.VISIBLE);
        ViewUtils.setViewVisibility(loadingView, View.GONE);
        retryView.setVisibility(View.VISIBLE);
        commentTipView.setVisibility(View.GONE);
        retryShown = true;
    }

    /**
     * A resource id of 0 or less hides the message and leaves only the retry button.
     */
    public void showError(int res) {
        ViewUtils.setViewVisibility(textView, res > 0 ? View.VISIBLE : View.GONE);
        if (res > 0) {
            textView.setText(res);
        }
        showRetry();
    }

    /** The retry layout with no message. */
    public void showError() {
        ViewUtils.setViewVisibility(textView, View.GONE);
        showRetry();
    }

    /**
     * Shows the more button and hides the alt view, the loading spinner and the comment tip.
     */
    public void showMore() {
        if (state != STATE_MORE) {
            state = STATE_MORE;
            contentView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            altView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            commentTipView.setVisibility(View.GONE);
            retryShown = false;
        }
    }

    /**
     * Applied on every call, even in the text state, so a new resource id always replaces the
     * message.
     */
    public void showText(int res) {
        state = STATE_TEXT;
        contentView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        altView.setVisibility(View.VISIBLE);
        ViewUtils.setViewVisibility(loadingView, View.GONE);
        retryView.setVisibility(View.GONE);
        commentTipView.setVisibility(View.GONE);
        ViewUtils.setViewVisibility(textView, View.VISIBLE);
        textView.setText(res);
        retryShown = false;
    }

    public void hide() {
        hideAll();
    }

    /** Ends the loading state once a load is done; any other state is left as it is. */
    public void hideLoading() {
        // Only the loading state is ended, so an error or more state set while a load was
        // finishing stays on screen.
        if (state == STATE_LOADING) {
            hideAll();
        }
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /**
     * Text state showing the no-more-data message.
     */
    public void showNoMore() {
        showText(R.string.no_more_data);
    }
}
