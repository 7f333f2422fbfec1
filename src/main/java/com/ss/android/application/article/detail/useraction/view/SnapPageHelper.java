/*
 * Follows which page a snapping RecyclerView pager shows and reports it through three overridable
 * hooks. attachToRecyclerView also registers a scroll listener and a layout listener on the view.
 * While the user drags, scrolled pixels are added up and turned into whole-page steps against the
 * item size, which is taken from the RecyclerView's own size. When scrolling goes idle, the first
 * fully visible item becomes the settled page. The running page and the settled page are kept
 * apart, so drag steps and settles are reported separately.
 */
package com.ss.android.application.article.detail.useraction.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class SnapPageHelper extends PagerSnapHelper {

    /**
     * Page reached so far, including steps counted during a drag; settledPosition changes only
     * when scrolling goes idle.
     */
    private int pagePosition;
    private int accumulatedDx;
    private int accumulatedDy;
    /**
     * Page size in pixels, taken from the RecyclerView itself, so each page is assumed to fill the
     * whole view.
     */
    private int itemWidth;
    private int itemHeight;
    private int scrollState = 0;
    private RecyclerView attachedRecyclerView;
    public int getPagePosition() {
        return pagePosition;
    }

    private int settledPosition;

    private final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int newPage =
                                ((LinearLayoutManager) recyclerView.getLayoutManager())
                                        .findFirstCompletelyVisibleItemPosition();
                        // A result of -1 (no fully visible item) or the same page as before fires
                        // nothing and keeps the accumulators.
                        if (newPage >= 0 && newPage != settledPosition) {
                            // Called before the fields change, so the hook receives the previous
                            // settled page as its first argument.
                            onPageSettled(settledPosition, newPage);
                            settledPosition = newPage;
                            pagePosition = newPage;
                            accumulatedDx = accumulatedDy = 0;
                        }
                    }

                    // The state stored before this change is passed as the old state, then
                    // replaced.
                    onPageScrollStateChanged(recyclerView, scrollState, newState);
                    scrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    accumulatedDx += dx;
                    accumulatedDy += dy;

                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Whole pages passed while dragging, along whichever axis has moved
                        int pageOffset = accumulatedDx != 0 ? (accumulatedDx / itemWidth) : (accumulatedDy / itemHeight);

                        if (pageOffset != 0) {
                            int newPagePosition = pagePosition + pageOffset;

                            onPageScrolled(pagePosition, newPagePosition);
                            pagePosition = newPagePosition;

                            // Keeps the remainder (140 and -120 in those examples), so partial
                            // movement counts toward the next step.
                            accumulatedDx %= itemWidth;
                            accumulatedDy %= itemHeight;
                        }
                    }
                    // Read from the view after each scroll, so a drag that started without a state
                    // callback is still seen as dragging.
                    scrollState = recyclerView.getScrollState();
                }
            };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            itemWidth = v.getWidth();
            itemHeight = v.getHeight();
        }
    };

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // The base call runs first; after it, listeners move from any previously attached view to
        // the new one, and null only detaches.
        super.attachToRecyclerView(recyclerView);
        if (attachedRecyclerView != null) {
            attachedRecyclerView.removeOnScrollListener(scrollListener);
            attachedRecyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        attachedRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addOnLayoutChangeListener(layoutChangeListener);
            itemWidth = recyclerView.getWidth();
            itemHeight = recyclerView.getHeight();
        }
    }

    /**
     * Sets both positions so the next idle check compares against the new page; drag accumulators
     * are left as they are.
     */
    public void resetPosition(int newPosition) {
        pagePosition = settledPosition = newPosition;
    }

    protected void onPageScrollStateChanged(RecyclerView recyclerView, int oldState, int newState) {
    }

    protected void onPageScrolled(int oldPagePosition, int newPagePosition) {
    }

    protected void onPageSettled(int oldPagePosition, int newPagePosition) {
    }
}
