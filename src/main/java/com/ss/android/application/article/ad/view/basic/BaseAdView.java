package com.ss.android.application.article.ad.view.basic;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ad cards that inflate and bind their own layout in their constructor.
 */
public class BaseAdView extends BaseAdLayout {
    private final List<View> childViews = new ArrayList<>();

    public BaseAdView(Context context) {
        super(context);
    }

    /**
     * A child with a job of its own (e.g. close): it keeps its taps, so they never count as a tap on
     * the ad.
     */
    protected void registerChildView(View view) {
        if (view != null && !childViews.contains(view)) {
            view.setClickable(true);
            childViews.add(view);
        }
    }

    protected List<View> getChildViews() {
        return childViews;
    }
}
