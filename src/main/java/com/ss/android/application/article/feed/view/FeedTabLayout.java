/*
 * Lays out bottom tabs in a horizontal row, each one FeedTabItemView wide by screenWidth / count
 * and paired with a FeedTabItemHolder that records its position. setTotalCount must run before
 * addTab so new tabs get a width. addTab reuses existing children before creating new ones. Clicks
 * on tab views come to onClick, which tells the listener about reselect, unselect and select, and
 * tracks the selected tab.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.android.uilib.utils.ViewUtils;

public class FeedTabLayout extends LinearLayout implements View.OnClickListener {
    private FeedTabItemHolder selectedTab;
    /**
     * The smaller of the screen's width and height, so tab widths are the same in either
     * orientation.
     */
    private int screenWidth;
    private int tabWidth;
    private int tabCount;
    private SparseArray<FeedTabItemHolder> tabs = new SparseArray<>();
    private FeedTabListener tabListener;

    public FeedTabLayout(Context context) {
        this(context, null);
    }

    public FeedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
        screenWidth = Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext()));
    }

    /**
     * count must be nonzero, or the division throws. Example: 1080 / 5 gives 216. Tabs already
     * added keep their old width.
     */
    public void setTotalCount(int count) {
        tabWidth = screenWidth / count;
    }

    /**
     * Positions are handed out in order 0, 1, 2 and so on, and tabCount only grows here. A child
     * already present at that index, for example from inflated XML, is shown and resized instead
     * of a new view being added.
     */
    public FeedTabItemHolder addTab() {
        FeedTabItemView itemView;
        int childCount = getChildCount();
        if (tabCount < childCount) {
            itemView = (FeedTabItemView) getChildAt(tabCount);
            ViewUtils.setViewVisibility(itemView, View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = tabWidth;
            itemView.setLayoutParams(params);
        } else {
            itemView = new FeedTabItemView(getContext());
            addView(itemView, new LinearLayout.LayoutParams(tabWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        itemView.setOnClickListener(this);

        // The holder is stored both as the view's tag, which onClick reads, and in tabs under its
        // position, which getTab reads.
        FeedTabItemHolder holder = new FeedTabItemHolder(this, itemView, tabCount);
        itemView.setTag(holder);
        tabs.put(tabCount, holder);
        tabCount++;
        return holder;
    }

    public FeedTabItemHolder getTab(int position) {
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setTabListener(FeedTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Lets any other view act as this tab, routing its clicks through the same onClick.
     */
    public void bindTab(View tabView, FeedTabItemHolder tab) {
        tabView.setTag(tab);
        tabView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored and the selection does not change.
        Object tag = v.getTag();
        if (tag instanceof FeedTabItemHolder && tabListener != null) {
            FeedTabItemHolder tab = (FeedTabItemHolder) tag;
            if (tab == selectedTab) {
                tabListener.onTabReselected(tab);
            } else {
                if (selectedTab != null) {
                    tabListener.onTabUnselected(selectedTab);
                }
                tabListener.onTabSelected(tab);
            }
            // Recorded after the callbacks, so onTabUnselected receives the previously selected
            // tab.
            selectedTab = tab;
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
