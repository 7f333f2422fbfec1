package com.ss.android.application.article.detail.newdetail;

import android.view.View;
import android.widget.AbsListView;

/**
 * Watches a list's scroll positions and tells its callback when the list reaches its top or its
 * bottom edge. Each edge is reported once per arrival: the list has to leave the edge before it
 * is reported again.
 */
public class LoadMoreController {

    public interface Callback {
        void onReachTop(AbsListView view);

        void onReachBottom(AbsListView view);
    }

    private final Callback callback;
    private boolean atTop;
    private boolean atBottom;

    public LoadMoreController(Callback callback) {
        this.callback = callback;
    }

    /** To be called from the list's AbsListView.OnScrollListener.onScroll. */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view == null || totalItemCount <= 0 || visibleItemCount <= 0) {
            return;
        }

        View first = view.getChildAt(0);
        boolean top = firstVisibleItem == 0 && (first == null || first.getTop() >= view.getPaddingTop());
        if (top && !atTop && callback != null) {
            callback.onReachTop(view);
        }
        atTop = top;

        View last = view.getChildAt(visibleItemCount - 1);
        boolean bottom = firstVisibleItem + visibleItemCount >= totalItemCount
                && (last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom());
        if (bottom && !atBottom && callback != null) {
            callback.onReachBottom(view);
        }
        atBottom = bottom;
    }
}
