package com.ss.android.application.article.ad.view.basic;

import android.content.Context;
import android.widget.FrameLayout;

import com.ss.android.application.article.ad.view.basic.listener.OnAdViewClickListener;

/**
 * The frame every ad card is drawn in. A click on the card goes to the view click listener.
 */
public class BaseAdLayout extends FrameLayout {
    private OnAdViewClickListener viewClickListener;

    public BaseAdLayout(Context context) {
        super(context);
    }

    public void setOnViewClickListener(OnAdViewClickListener listener) {
        viewClickListener = listener;
        AdViewClickHelper.bind(this, listener);
    }

    public OnAdViewClickListener getOnViewClickListener() {
        return viewClickListener;
    }
}
