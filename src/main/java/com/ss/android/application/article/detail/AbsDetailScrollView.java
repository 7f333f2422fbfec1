package com.ss.android.application.article.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;

/**
 * The scrolling body of a detail page: the article's web view on top and the comment list below.
 * It reports the scroll offset, reaching or leaving the bottom, and the end of a scroll; the
 * info views (the action layer) are hidden while the info layer is disabled.
 */
public class AbsDetailScrollView extends NestedScrollView {
    public interface OnChangedListener {
        void onScrolled(int offset);

        void onBottomChanged(boolean atBottom);

        void onScrollStopped();
    }

    private static final long STOP_DELAY_MS = 100L;

    private OnChangedListener listener;
    private boolean atBottom;
    private boolean infoLayerDisabled;
    private boolean detectContentSizeChange;
    private View[] infoViews = new View[0];
    private View header;
    private View footer;
    private boolean scrollOverDisabled;
    private boolean showBottomOnFirstLayout;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollStopped();
            }
        }
    };

    public AbsDetailScrollView(Context context) {
        super(context);
    }

    public AbsDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /** The views of the info layer, shown only while the layer is enabled. */
    public void setInfoViews(View... views) {
        infoViews = views != null ? views : new View[0];
        applyInfoLayer();
    }

    public void setDisableInfoLayer(boolean disabled) {
        infoLayerDisabled = disabled;
        applyInfoLayer();
    }

    public void setHeaderAndFooter(View header, View footer) {
        this.header = header;
        this.footer = footer;
    }

    public View getHeader() {
        return header;
    }

    public View getFooter() {
        return footer;
    }

    /** When on, a change of the content's size (images loading) checks the bottom again. */
    public void setEnableDetectContentSizeChange(boolean enabled) {
        detectContentSizeChange = enabled;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    /** Hides the info views now, whether or not the info layer is enabled. */
    public void hideInfoLayer() {
        for (View view : infoViews) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /** Scrolls until the top of the comment list reaches the top of this view. */
    public void scrollToComments() {
        int top = getCommentTop();
        if (top >= 0) {
            smoothScrollTo(0, top);
        }
    }

    /** True while some part of the comment list is on screen. */
    public boolean isCommentVisible() {
        View comments = getCommentView();
        int top = getCommentTop();
        return top >= 0 && comments.getVisibility() == VISIBLE && comments.getHeight() > 0
                && top < getScrollY() + getHeight() && top + comments.getHeight() > getScrollY();
    }

    /**
     * While disabled, scrolling stops at the end of the content above the comment list: the list
     * may not scroll in from below.
     */
    public void setDisableScrollOver(boolean disabled) {
        scrollOverDisabled = disabled;
        if (disabled) {
            scrollTo(getScrollX(), getScrollY());
        }
    }

    /** The comment list: the footer when one is set, else the last view of the content. */
    private View getCommentView() {
        if (footer != null) {
            return footer;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) content;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    /** The comment list's top in scroll coordinates, or -1 without a laid-out list. */
    private int getCommentTop() {
        View comments = getCommentView();
        if (comments == null || comments.getParent() == null) {
            return -1;
        }
        Rect rect = new Rect();
        comments.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(comments, rect);
        return rect.top;
    }

    /** The scroll position, held above the comment list while scrolling over is disabled. */
    private int limitScroll(int y) {
        if (!scrollOverDisabled) {
            return y;
        }
        int top = getCommentTop();
        if (top < 0) {
            return y;
        }
        return Math.min(y, Math.max(0, top - getHeight()));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, limitScroll(y));
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, limitScroll(scrollY), clampedX, clampedY);
    }

    /**
     * When set, the next layout that has the comment list laid out scrolls to it, once (a page
     * opened at its comments).
     */
    public void setShowBottomViewOnFirstLayout(boolean show) {
        showBottomOnFirstLayout = show;
        if (show) {
            requestLayout();
        }
    }

    /** Back to the top, as after the content changed. */
    public void resetScroll() {
        scrollTo(0, 0);
        updateBottom();
    }

    private void applyInfoLayer() {
        for (View view : infoViews) {
            if (view != null) {
                view.setVisibility(infoLayerDisabled ? GONE : VISIBLE);
            }
        }
    }

    private void updateBottom() {
        boolean bottom = !canScrollVertically(1);
        if (bottom != atBottom) {
            atBottom = bottom;
            if (listener != null) {
                listener.onBottomChanged(bottom);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(t);
        }
        updateBottom();
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY_MS);
    }

    /**
     * The comment list under the web view lays out all its rows, which this view scrolls through: measured without a
     * bound, as a scroll view measures its content, a list is only as tall as its first row (the page's ads and related
     * articles), and the comments under it are never laid out.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        for (int i = 0; content instanceof ViewGroup && i < ((ViewGroup) content).getChildCount(); i++) {
            View child = ((ViewGroup) content).getChildAt(i);
            if (child instanceof ListView && child.getVisibility() != GONE) {
                child.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE), MeasureSpec.AT_MOST));
                child.getLayoutParams().height = child.getMeasuredHeight();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (detectContentSizeChange) {
            updateBottom();
        }
        if (showBottomOnFirstLayout && getCommentTop() >= 0) {
            showBottomOnFirstLayout = false;
            scrollTo(0, getCommentTop());
        }
    }
}
