package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * The profile page's body, which slides up under the title bar as the header scrolls away. Its
 * scroll runs from -maxOffset (header fully shown, OPENED) to -minOffset (header hidden, CLOSED).
 * The list or web page of the current tab is associated, so a fling can go on in it.
 */
public class ProfileScrollDownLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, SCROLLING
    }

    public interface ScrollDownListener {
        /** 1 with the header fully shown, 0 when it is hidden. */
        void onScrollProgressChanged(float progress);

        void onStatusChanged(Status status);

        /** The header starts moving from rest (opened or closed). */
        default void onScrollStart() {
        }
    }

    private final OverScroller scroller;
    private int maxOffset;
    private int minOffset;
    private boolean enabled = true;
    private Status status = Status.OPENED;
    private ScrollDownListener listener;
    private View associatedView;

    public ProfileScrollDownLayout(Context context) {
        this(context, null);
    }

    public ProfileScrollDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public int getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnScrollChangedListener(ScrollDownListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return status;
    }

    public void setAssociatedListView(View view) {
        associatedView = view;
    }

    public void setAssociatedWebView(View view) {
        associatedView = view;
    }

    public View getAssociatedView() {
        return associatedView;
    }

    /** Shows the whole header again. */
    public void reset() {
        scroller.forceFinished(true);
        scrollTo(0, -maxOffset);
    }

    public void resetScroll() {
        reset();
    }

    public void scrollByOffset(int dx, int dy) {
        if (enabled) {
            scrollBy(0, dy);
        }
    }

    public void startFling(int velocityY) {
        if (!enabled) {
            return;
        }
        scroller.forceFinished(true);
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, -maxOffset, -minOffset);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(-maxOffset, Math.min(-minOffset, y));
        super.scrollTo(0, clamped);
        Status newStatus = clamped == -maxOffset ? Status.OPENED
                : clamped == -minOffset ? Status.CLOSED : Status.SCROLLING;
        if (listener != null) {
            int range = maxOffset - minOffset;
            listener.onScrollProgressChanged(range <= 0 ? 1f : (-clamped - minOffset) / (float) range);
            if (newStatus != status) {
                if (newStatus == Status.SCROLLING) {
                    listener.onScrollStart();
                }
                listener.onStatusChanged(newStatus);
            }
        }
        status = newStatus;
    }
}
