package com.ss.android.application.article.feed.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The views every feed cell has, found by FeedItemHolder.bindViews: the cell's root, its content
 * wrapper, divider and title, and the delete check box once its stub is inflated.
 */
public class CellRootHolder {
    public ViewGroup root;
    public View contents;
    public View divider;
    public TextView title;
    public View deleteLayout;
    /** A layout under the content that the delete row goes below, when the cell has one. */
    public View bottomLayout;
    /** The cell's action bar, when its layout has one. */
    public View actionsView;
}
