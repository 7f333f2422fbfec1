/*
 * Tells whether the container's current scrollable view is at its top, and flings it; AdapterView,
 * ScrollView, RecyclerView and WebView are handled. The view is fetched from the
 * ScrollableContainer on every call, so setContainer can switch views between calls.
 */
package com.ss.android.wenda.editor.image;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {
    private ScrollableContainer container;
    /**
     * Read once, when the helper is created.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    public void setContainer(ScrollableContainer container) {
        this.container = container;
    }

    private View getContainer() {
        if (container == null) {
            return null;
        }
        return container.getScrollableView();
    }

    /**
     * Returns true when the view is at its top. Throws when no container or view is set, or when
     * the view is of another type.
     */
    public boolean canScrollUp() {
        View scrollable = getContainer();
        if (scrollable == null) {
            throw new NullPointerException("You should call ScrollableHelper.setCurrentScrollableContainer() to set ScrollableContainer.");
        }
        // AdapterView covers list and grid views; the checks run in this order and the first
        // matching type decides.
        if (scrollable instanceof AdapterView) {
            return canScrollUp((AdapterView) scrollable);
        }
        if (scrollable instanceof ScrollView) {
            return canScrollUp((ScrollView) scrollable);
        }
        if (scrollable instanceof RecyclerView) {
            return canScrollUp((RecyclerView) scrollable);
        }
        if (scrollable instanceof WebView) {
            return canScrollUp((WebView) scrollable);
        }
        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    private boolean canScrollUp(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);

                // True when the list is empty, or when item 0 is first and its top edge sits at 0.
                // A layout manager that is not linear always gives false.
                return firstView == null || firstPosition == 0 && firstView.getTop() == 0;
            }
        }
        return false;
    }

    private boolean canScrollUp(AdapterView view) {
        if (view != null) {
            int firstPosition = view.getFirstVisiblePosition();
            View firstView = view.getChildAt(0);

            // Same rule as for RecyclerView: a partly scrolled first item, or any first position
            // above 0, gives false.
            return firstView == null || firstPosition == 0 && firstView.getTop() == 0;
        }
        return false;
    }

    private boolean canScrollUp(ScrollView view) {
        if (view != null) {
            // A scroll offset of 0 means the view is at its top.
            return view.getScrollY() <= 0;
        }
        return false;
    }

    private boolean canScrollUp(WebView view) {
        if (view != null) {
            return view.getScrollY() <= 0;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void fling2(int velocityY, int fixHackDistance, int fixHackDuration) {
        View scrollable = getContainer();
        if (scrollable instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollable;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(fixHackDistance, fixHackDuration);
            }

        } else if (scrollable instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollable;
            scrollView.fling(velocityY);

        } else if (scrollable instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollable;
            recyclerView.fling(0, velocityY);
        } else if (scrollable instanceof WebView) {
            WebView webView = (WebView) scrollable;
            webView.flingScroll(0, velocityY);
        }
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
