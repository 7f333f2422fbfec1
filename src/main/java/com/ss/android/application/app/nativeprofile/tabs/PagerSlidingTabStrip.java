/*
 * Puts one TextView per adapter page into a horizontal LinearLayout inside the scroll view and
 * keeps them in step with a ViewPager. setViewPager hooks up the pager. Its page-change listener
 * moves the highlight and forwards each callback to the listener set by setOnPageChangeListener,
 * and a data-set observer rebuilds the tabs when the adapter changes. notifyDataSetChanged does
 * the rebuilding and updateSelection the colouring. Only an adapter already on the pager when
 * setViewPager runs is observed.
 */
package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles over a ViewPager: one title per page, the current one highlighted; a tap
 * selects the page, or tells the listener that the current tab was tapped again.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** A tab's key and the title shown for it. */
    public static class TabTitleItem {
        public final String id;
        public final String name;

        public TabTitleItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);

        void onTabReselected();
    }

    private final LinearLayout tabsContainer;
    /**
     * Width 0 with weight 1 shares the row equally between the tabs. Each tab gets its own copy of
     * these params.
     */
    private LinearLayout.LayoutParams tabLayoutParams =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabClickListener tabClickListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the scroll view's width, so weighted tabs fill the row
        // instead of packing to the left.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabLayoutParams(LinearLayout.LayoutParams params) {
        this.tabLayoutParams = params;
        // Params are applied only when tabs are built, so the row is rebuilt at once to use them.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // addOnPageChangeListener keeps the pager's other listeners. pageListener is read at each
        // callback, so it can be set or changed after this call.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The highlight is updated before the outside listener hears of the new page.
                updateSelection();
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            // Only this adapter is observed. An adapter set on the pager later does not rebuild
            // the tabs by itself.
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
        // Builds the tabs for the current adapter now, without waiting for a data change.
        notifyDataSetChanged();
    }

    /** Builds the titles again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or adapter the strip is left empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current tab does not move the pager and only calls
                    // onTabReselected. For example, on page 1, tapping tab 1 reselects, while
                    // tapping tab 0 moves to page 0 and then calls onTabClick(0).
                    if (pager.getCurrentItem() == position) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabReselected();
                        }
                        return;
                    }
                    // The highlight moves through the pager listener's onPageSelected, not here.
                    pager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
            // A fresh copy per tab, so tabs never share one params object and a later
            // setTabLayoutParams reaches them only through the rebuild.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabLayoutParams));
        }
        updateSelection();
    }

    private void updateSelection() {
        // With no pager the current index is -1, so no tab is highlighted.
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because notifyDataSetChanged is the only code that adds children to
            // the private container, and it adds only TextViews.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == current);
            // The current tab gets the red 0xFFE53935 and the others dark grey.
            tab.setTextColor(i == current ? 0xFFE53935 : Color.DKGRAY);
        }
    }
}
