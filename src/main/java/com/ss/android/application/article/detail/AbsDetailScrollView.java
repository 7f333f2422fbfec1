package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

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

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (detectContentSizeChange) {
            updateBottom();
        }
    }
}
