/*
 * A frame layout that inflates the category tab layout chosen by FeedLayoutIds into itself; the
 * one- and two-argument constructors both funnel into the three-argument one, which does the
 * inflation.
 */
package com.ss.android.application.article.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ss.android.application.article.feed.layout.FeedLayoutIds;

public class CategoryTabItemView extends FrameLayout {

    public CategoryTabItemView(Context context) {
        this(context, null);
    }

    public CategoryTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CategoryTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Attaches the inflated content directly under this frame.
        LayoutInflater.from(getContext()).inflate(FeedLayoutIds.categoryTabLayout(), this);
    }
}
