package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.application.article.feed.view.FeedTabItemHolder;

/**
 * A guide whose view floats in the main container above one bottom tab. Subclasses create the
 * view; this class places it over the tab, shows it through GuideScheduler and dismisses it on a
 * user action or after its duration.
 */
public abstract class AbstractGuide extends BaseGuide {

    /**
     * Told how the guide went away: 1 the guide was tapped, 2 its tab was tapped, 3 it timed out.
     */
    public interface ActionListener {
        void onAction(int action);
    }

    protected final FeedTabItemHolder anchorView;
    protected final ViewGroup mainContainerView;
    protected ViewGroup contentView;
    /**
     * Bottom of the guide, in the main container's coordinates: the top of the anchor tab.
     */
    protected int anchorY;
    private long duration;
    private ActionListener actionListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss(3);
        }
    };

    public AbstractGuide(Context context, FeedTabItemHolder anchorView, ViewGroup mainContainerView) {
        super(context);
        this.anchorView = anchorView;
        this.mainContainerView = mainContainerView;
    }

    protected abstract ViewGroup createContentView();

    @Override
    protected GuidePosition getGuidePosition() {
        return GuidePosition.BottomTabTip;
    }

    protected void initContentView() {
        if (contentView == null) {
            contentView = createContentView();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void show() {
        initContentView();
        if (preparePosition(anchorY)) {
            GuideScheduler.getInstance().enqueue(this);
        }
    }

    /**
     * Measures the view and places it centred over the anchor tab, its bottom at anchorY (the
     * tab's top when anchorY is 0). False when there is no view, container or anchor to place.
     */
    protected boolean preparePosition(int anchorY) {
        if (contentView == null || mainContainerView == null || anchorView == null
                || anchorView.getItemView() == null) {
            return false;
        }
        View tab = anchorView.getItemView();
        Rect tabRect = new Rect();
        Rect containerRect = new Rect();
        tab.getGlobalVisibleRect(tabRect);
        mainContainerView.getGlobalVisibleRect(containerRect);
        if (anchorY <= 0) {
            anchorY = tabRect.top - containerRect.top;
            if (anchorY <= 0) {
                anchorY = mainContainerView.getHeight() - tab.getHeight();
            }
        }
        this.anchorY = anchorY;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int centerX = tabRect.centerX() - containerRect.left;
        int left = Math.max(0, Math.min(centerX - width / 2, mainContainerView.getWidth() - width));
        // A guide shown again while on screen keeps the container's own params (a RelativeLayout takes no others)
        ViewGroup.MarginLayoutParams params = contentView.getParent() == mainContainerView
                ? (ViewGroup.MarginLayoutParams) contentView.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = Math.max(0, anchorY - height);
        contentView.setLayoutParams(params);
        return true;
    }

    @Override
    protected Rect getGuideRect() {
        if (contentView == null || !(contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        return new Rect(params.leftMargin, params.topMargin,
                params.leftMargin + contentView.getMeasuredWidth(),
                params.topMargin + contentView.getMeasuredHeight());
    }

    @Override
    protected boolean doShow() {
        if (contentView == null || mainContainerView == null) {
            return false;
        }
        if (contentView.getParent() != mainContainerView) {
            // A view taken out of an inflated layout still hangs in that layout.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            mainContainerView.addView(contentView);
        }
        contentView.setVisibility(View.VISIBLE);
        showing = true;
        if (duration > 0) {
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, duration);
        }
        return true;
    }

    @Override
    protected void doDismiss() {
        handler.removeCallbacks(timeout);
        if (contentView != null && contentView.getParent() == mainContainerView) {
            mainContainerView.removeView(contentView);
        }
        showing = false;
        // Dismissed directly (not through dequeue): the scheduler lets the next guide in.
        GuideScheduler.getInstance().onGuideDismissed(this);
    }

    public boolean isVisible() {
        return contentView != null && contentView.getParent() == mainContainerView
                && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the guide off screen (or out of the queue). A guide that was visible reports the
     * action to its listener.
     */
    public void dismiss(int action) {
        boolean wasVisible = isVisible();
        GuideScheduler.getInstance().dequeue(this);
        if (wasVisible && actionListener != null) {
            actionListener.onAction(action);
        }
    }

    public void autoDismiss(long delay) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, delay);
    }
}
