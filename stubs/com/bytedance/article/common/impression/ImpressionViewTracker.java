// Part of the stand-in for the maker's impression SDK: watches one view's place on screen and resumes or pauses the
// ImpressionHelper bound to it. Shared by ImpressionFrameLayout and ImpressionConstraintLayout.
package com.bytedance.article.common.impression;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class ImpressionViewTracker implements ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

    private final View view;
    private final Rect rect = new Rect();
    private ImpressionHelper helper;
    private boolean paused;

    ImpressionViewTracker(View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(this);
    }

    void bind(ImpressionHelper newHelper) {
        if (helper != null && helper != newHelper) {
            helper.pause();
        }
        helper = newHelper;
        check();
    }

    void pause() {
        paused = true;
        check();
    }

    void resume() {
        paused = false;
        check();
    }

    void check() {
        ImpressionHelper h = helper;
        if (h == null) return;
        float ratio = visibleRatio();
        if (!paused && ratio > 0f) {
            h.updateVisibleRatio(ratio);
            h.resume();
        } else {
            h.pause();
        }
    }

    private float visibleRatio() {
        if (!view.isAttachedToWindow() || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0f;
        }
        if (!view.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        return (rect.width() * (float) rect.height()) / (view.getWidth() * (float) view.getHeight());
    }

    @Override
    public void onScrollChanged() {
        check();
    }

    @Override
    public void onGlobalLayout() {
        check();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        v.getViewTreeObserver().addOnScrollChangedListener(this);
        v.getViewTreeObserver().addOnGlobalLayoutListener(this);
        check();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver().removeOnScrollChangedListener(this);
        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (helper != null) {
            helper.pause();
        }
    }
}
