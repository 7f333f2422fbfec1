/*
 * Footer row shown after the last cell, with a loading spinner and an error layout, exactly one of
 * which is visible.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;

public class DoubleListLoadingViewHolder extends RecyclerView.ViewHolder {
    private View loadingView;
    private View errorView;
    private DoubleListVideoActivity.ListCallback listener;

    public DoubleListLoadingViewHolder(View view, DoubleListVideoActivity.ListCallback listener) {
        super(view);
        this.listener = listener;
        this.loadingView =  view.findViewById(R.id.ss_loading);
        this.errorView = view.findViewById(com.ss.android.article.pagenewark.R.id.error_layout);
    }

    /**
     * true shows the spinner and hides the error view, and false does the reverse; the adapter
     * passes listener.canSwipeNext() here.
     */
    public void setLoadingState(boolean loading) {
        ViewUtils.setViewVisibility(this.loadingView, loading ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.errorView, loading ? View.GONE : View.VISIBLE);
    }
}
