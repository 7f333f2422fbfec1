package com.ss.android.uilib.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-window overlay that plays a one-shot effect (e.g. the like animation) over a point of the
 * screen. Subclasses create the effect's view and play it; the overlay does not take touches.
 */
public abstract class BaseAnimationView extends FrameLayout {
    private final View contentView;
    private int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int[] location = new int[2];

    public BaseAnimationView(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
        contentView = createContentView(context);
        contentView.setVisibility(INVISIBLE);
        addView(contentView, new LayoutParams(contentWidth, contentHeight));
    }

    protected abstract View createContentView(Context context);

    /** Plays the effect on the content view; listener hears its end. */
    protected abstract void animateView(View view, Animator.AnimatorListener listener);

    public View getContentView() {
        return contentView;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    /** Adds the overlay over the root (a window's decor view); a view already elsewhere moves. */
    public void attachTo(View root) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        if (getParent() == root) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) root).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Plays the effect in the middle of the activity's window. */
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        attachTo(decor);
        showAt(decor, 0, 0, 0);
    }

    /** Plays the effect centred on the anchor. */
    public void showAt(View anchor) {
        showAt(anchor, 0, 0, 0);
    }

    /**
     * Plays the effect centred on the anchor, moved by x and y pixels; a positive radius sizes the
     * effect to that radius.
     */
    public void showAt(View anchor, int x, int y, int radius) {
        if (anchor == null) {
            return;
        }
        if (getParent() == null) {
            attachTo(anchor.getRootView());
        }
        if (getParent() == null) {
            return;
        }
        if (radius > 0) {
            setContentSize(radius * 2, radius * 2);
        }
        int[] self = new int[2];
        getLocationInWindow(self);
        anchor.getLocationInWindow(location);
        int w = contentWidth > 0 ? contentWidth : contentView.getWidth();
        int h = contentHeight > 0 ? contentHeight : contentView.getHeight();
        float cx = location[0] - self[0] + anchor.getWidth() / 2f + x;
        float cy = location[1] - self[1] + anchor.getHeight() / 2f + y;
        contentView.setTranslationX(cx - w / 2f);
        contentView.setTranslationY(cy - h / 2f);
        contentView.setVisibility(VISIBLE);
        animateView(contentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(INVISIBLE);
            }
        });
    }
}
