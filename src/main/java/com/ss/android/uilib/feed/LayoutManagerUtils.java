/*
 * Reads and sets the scroll position of a RecyclerView whatever its layout manager is, by
 * branching on LinearLayoutManager (which GridLayoutManager extends) or
 * StaggeredGridLayoutManager. Any other manager, or null, gets -1 from the getters and no action
 * from the scroll method. A staggered manager reports one position per span, so each getter folds
 * that array into a single value.
 */
package com.ss.android.uilib.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LayoutManagerUtils {
    public static int getFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The array has one entry per span, and passing null lets the manager allocate it. The
            // smallest entry is the topmost visible item across spans, so {4, 3} gives 3.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int last = Integer.MAX_VALUE;
            for (int index : into) {
                if (index < last) {
                    last = index;
                }
            }
            return last;
        }
        return -1;
    }

    public static int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // The largest entry wins, so {7, 9} gives 9. Starting at -1 means an empty array
            // returns -1, the same as the fallback.
            int last = -1;
            for (int index : into) {
                if (index > last) {
                    last = index;
                }
            }
            return last;
        }
        return -1;
    }

    /**
     * Counts inclusively, so first 3 and last 9 give 7.
     */
    public static int getVisibleItemCount(RecyclerView.LayoutManager layoutManager) {
        return getLastVisibleItemPosition(layoutManager) - getFirstVisibleItemPosition(layoutManager)
                + 1;
    }

    public static void scrollToPositionWithOffset2(RecyclerView.LayoutManager layoutManager, int position, int offset) {
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * The linear branch returns the last completely visible item. The staggered branch returns the
     * smallest of the per-span last-completely-visible positions, so {10, 8} gives 8, and an empty
     * array gives Integer.MAX_VALUE.
     */
    public static int getCompletelyVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
            int last = Integer.MAX_VALUE;
            for (int index : into) {
                if (index < last) {
                    last = index;
                }
            }
            return last;
        }
        return -1;
    }

    /**
     * Same result as getFirstVisibleItemPosition. findLastVisiblePosition below likewise delegates
     * to getLastVisibleItemPosition.
     */
    public static int findFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        return getFirstVisibleItemPosition(layoutManager);
    }

    public static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        return getLastVisibleItemPosition(layoutManager);
    }
}
