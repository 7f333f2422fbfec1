/*
 * Places a tooltip above a bottom-tab item and adds it to a host container. The tooltip is a
 * centred text bubble plus a separate arrow image. A caller stores the container with attachTo,
 * then calls show, which styles and measures both views and places them against the anchor's
 * on-screen rectangle. attachViews adds the views only if the last show succeeded, and detachViews
 * or dismissDelayed removes them. The shown flag passes show's result on to attachViews, visible
 * records whether the views are currently added, and getBubbleRect rebuilds the bubble's bounds
 * from the position stored by show.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.feed.view.FeedTabItemHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class TabTipBubble {

    public static final String TAG = "n";

    private Context context;

    /**
     * Both views are created once in the constructor and reused for every show.
     */
    private TextView bubble;
    private ImageView arrow;

    /**
     * Set only when show finishes laying out the views, and cleared at the start of each show;
     * attachViews adds nothing while it is false.
     */
    private boolean shown = false;
    /**
     * True from a successful attachViews until detachViews completes without throwing.
     */
    private boolean visible = false;

    private ViewGroup parent;

    /**
     * Global visible rectangle of the anchor's item view from the last show; null until show has
     * run past its null check.
     */
    private Rect anchorRect;

    /**
     * Left edge of the bubble in pixels, computed in show and reused by getBubbleRect.
     */
    private float bubbleX;

    public TabTipBubble(Context context) {
        this.context = context;
        arrow = new SSImageView(context);
        bubble = new TextView(context);
        // Plain wrap-content params let the bubble be measured before show replaces them with
        // FrameLayout params.
        bubble.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * attachViews and dismissDelayed do nothing until a container is stored here; the arrow has no
     * image until this runs.
     */
    public void attachTo(ViewGroup parent) {
        this.parent = parent;
        arrow.setImageResource(R.drawable.video_tips_bubble_arrow);
    }

    /**
     * Uses the measured size and bubbleX, with the bottom edge at the anchor's top, or at the
     * container's bottom when show has not set anchorRect. Example: bubble measured 200x60,
     * bubbleX 100, anchor top 1800 gives Rect(100, 1740, 300, 1800).
     */
    public Rect getBubbleRect() {
        Rect parentRect = new Rect();
        if (parent != null) {
            parent.getGlobalVisibleRect(parentRect);
        }
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();

        int bubbleLeft = (int)bubbleX;
        int bubbleTop = (anchorRect != null ? anchorRect.top : parentRect.bottom) - bubbleHeight;

        return new Rect(bubbleLeft, bubbleTop, bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight);
    }

    public boolean show(FeedTabItemHolder anchor, String text) {
        if (anchor == null) {
            return false;
        }
        // Reset first, so a show that fails part-way leaves attachViews with nothing to add.
        shown = false;
        bubble.setText(text);
        bubble.setBackgroundResource(R.drawable.video_tips_bubble);
        bubble.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.ss.android.media.R.color.c1));
        bubble.setTextSize(14.0f);
        ViewUtils.setTextAppearance(context, bubble, com.ss.android.media.R.style.FontRobotoMedium);
        bubble.setGravity(Gravity.CENTER);

        // A measure spec of 0 is UNSPECIFIED, so each view is measured at its natural size, which
        // the centring below needs.
        bubble.measure(0, 0);
        arrow.measure(0, 0);

        anchorRect = new Rect();

        View view = anchor.getItemView();
        if (view != null) {
            view.getGlobalVisibleRect(anchorRect);
            // Centres the bubble over the anchor with integer division and keeps it at least 5px
            // from the left edge. Example: anchor left 400, width 200, bubble 160 gives 400 + 100
            // - 80 = 420.
            bubbleX = Math.max(5, anchorRect.left + anchor.getItemView().getWidth() / 2 - bubble.getMeasuredWidth() / 2);

            // The arrow is centred the same way but is only clamped at 0.
            float arrowX = Math.max(0, anchorRect.left + anchor.getItemView().getWidth() / 2 - arrow.getMeasuredWidth() / 2);

            // A zero width means the item view has no layout yet, so nothing is placed and show
            // returns false.
            if (anchor.getItemView().getWidth() != 0) {
                FrameLayout.LayoutParams lpArrow = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpArrow.gravity = Gravity.BOTTOM;
                // With bottom gravity, this margin keeps the arrow 9dp above the bottom tab bar's
                // height.
                lpArrow.bottomMargin = (int)ViewUtils.dpToPx(context, 9) + (int)context.getResources().getDimension(R.dimen.bottom_tab_height);
                arrow.setLayoutParams(lpArrow);
                arrow.setId(ViewUtils.generateViewId());
                arrow.setX(arrowX);

                FrameLayout.LayoutParams lpBubble = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpBubble.gravity = Gravity.BOTTOM;
                int offset = (int) ViewUtils.dpToPx(context, 14);
                // The bubble's bottom sits at the arrow's top minus 14dp, so the two views overlap
                // by 14dp vertically.
                lpBubble.bottomMargin = (int)ViewUtils.dpToPx(context, 9) + (int)context.getResources().getDimension(R.dimen.bottom_tab_height) + arrow.getMeasuredHeight() - offset;
                bubble.setLayoutParams(lpBubble);
                bubble.setX(bubbleX);

                shown = true;
            }
        }
        return shown;
    }

    /**
     * Each view is removed before it is added, because addView throws if the child already has a
     * parent. Re-adding also moves the views to the top of the container's drawing order, with the
     * arrow drawn over the bubble.
     */
    public void attachViews() {
        if (parent == null) {
            return;
        }
        if (shown) {
            parent.removeView(bubble);
            parent.addView(bubble);

            parent.removeView(arrow);
            parent.addView(arrow);

            visible = true;
        }
    }

    /**
     * Any Throwable from the removals is swallowed, and visible then keeps its old value.
     */
    public void detachViews() {
        try {
            parent.removeView(bubble);
            parent.removeView(arrow);
            visible = false;
        } catch (Throwable throwable) {
        }
    }

    /**
     * Runs detachViews later on the container's message queue instead of inside the current call
     * stack, such as an animation callback.
     */
    public void dismissDelayed() {
        if (parent == null) {
            return;
        }
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                detachViews();
            }
        }, 1);
    }

    /**
     * The same Animation instance drives both views, so they move together.
     */
    public void animate(Animation anim) {
        bubble.startAnimation(anim);
        arrow.startAnimation(anim);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBubbleClickListener(View.OnClickListener listener) {
        if (bubble != null) {
            bubble.setOnClickListener(listener);
        }
    }
}
