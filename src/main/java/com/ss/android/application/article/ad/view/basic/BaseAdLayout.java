package com.ss.android.application.article.ad.view.basic;

import android.content.Context;
import android.widget.FrameLayout;

import com.ss.android.application.article.ad.view.basic.listener.OnAdViewClickListener;

/**
 * The frame every ad card is drawn in. A click on the card is told to the view click listener; the
 * ad's own click handling (set when the ad is bound) stays in place.
 */
public class BaseAdLayout extends FrameLayout {
    private OnAdViewClickListener viewClickListener;

    public BaseAdLayout(Context context) {
        super(context);
    }

    public void setOnViewClickListener(OnAdViewClickListener listener) {
        viewClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (viewClickListener != null) {
            viewClickListener.onViewClick();
        }
        return super.performClick();
    }

    public OnAdViewClickListener getOnViewClickListener() {
        return viewClickListener;
    }
}
