/*
 * Watches a linear list's scrolling and asks the subclass for the next page once the end is near,
 * sending one request per change in item count.
 */
package com.ss.android.application.article.feed.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "g";

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 1;
    int firstVisiblePosition, visibleCount, totalCount;

    /**
     * Starts at 1 and is incremented before each call, so the first request is for page 2.
     */
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleCount = recyclerView.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // loading starts true with previousTotal 0, so the first scroll with any items clears it;
        // after a load it clears only once the count differs from the one recorded.
        if (loading && totalCount != previousTotal) {
            loading = false;
        }

        // With 21 items, 5 visible and first visible 15, 21 - 5 <= 15 + 1 triggers a load. It
        // fires once per page; the next load waits until the item count has changed.
        if (!loading && (totalCount - visibleCount) <= (firstVisiblePosition + visibleThreshold)) {
            currentPage++;
            loadNextPage(currentPage);
            loading = true;
            previousTotal = totalCount;
        }
    }

    abstract public void loadNextPage(int page);

}
