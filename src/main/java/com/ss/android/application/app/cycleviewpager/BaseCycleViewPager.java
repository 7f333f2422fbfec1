/*
 * A FrameLayout holding a ViewPager and a horizontal row of indicator dots pinned to its bottom
 * centre. While the view is attached to a window, a main-thread Runnable moves the pager forward
 * one page and posts itself again every delay ms, wrapping from the last page back to the first.
 * Detaching cancels it. Each page selection rebuilds the dot row from the adapter's count.
 */
package com.ss.android.application.app.cycleviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that turns to the next page every delay ms while it is shown, with a row of dots
 * (selected and unselected images) over its bottom.
 */
public class BaseCycleViewPager extends FrameLayout {

    /**
     * Told when a banner page is tapped.
     */
    public interface ItemClickListener {
        default void onItemClick(int position) {
        }
    }

    protected final ViewPager viewPager;
    protected final LinearLayout indicatorLayout;
    protected int selectedIndicator;
    protected int unselectedIndicator;
    protected ItemClickListener itemClickListener;
    /**
     * Milliseconds between turns. setDelay keeps it at 500 or more. A new value takes effect from
     * the next reschedule, since a turn already posted keeps its old delay.
     */
    private long delay = 3000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                // Wraps past the end: with 3 pages on page 2, (2 + 1) % 3 = 0, so the pager moves
                // back to the first page. With fewer than 2 pages nothing turns, but the loop
                // keeps posting itself.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, delay);
        }
    };

    public BaseCycleViewPager(Context context) {
        this(context, null);
    }

    public BaseCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public void setIndicators(int selectedRes, int unselectedRes) {
        selectedIndicator = selectedRes;
        unselectedIndicator = unselectedRes;
        updateIndicators(viewPager.getCurrentItem());
    }

    public void setDelay(int delayMs) {
        delay = Math.max(delayMs, 500);
    }

    public void setItemOnClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    protected void updateIndicators(int current) {
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // The row is rebuilt from scratch on every call, so a changed page count is picked up.
        // With 0 or 1 page it stays empty.
        indicatorLayout.removeAllViews();
        if (count < 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            int res = i == current ? selectedIndicator : unselectedIndicator;
            // A resource of 0 means setIndicators has not supplied one, so the dot stays an
            // ImageView with no image.
            if (res != 0) {
                dot.setImageResource(res);
            }
            indicatorLayout.addView(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(turn, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback before detaching stops the self-posting loop; otherwise it would
        // keep running on the main looper after the view leaves the screen.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
