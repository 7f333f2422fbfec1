/*
 * Gives each RecyclerView item a fixed left offset, converted to pixels once.
 */
package com.ss.android.application.article.feed.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Adds a left spacing of 8 before every item.
 */
public class ArticleSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ArticleSpacingDecoration() {
        // The int cast truncates, so 8 dp at density 2.75 gives 22 px.
        this.spacing = (int) ViewUtils.dip2Px(ArticleApplication.getInstance(), 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever the base call set, leaving top, right and bottom at 0.
        outRect.set(spacing, 0, 0, 0);
    }
}
