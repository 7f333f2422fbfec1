/*
 * Adds space around RecyclerView items: edgeSpacing before the first item and after the last, and
 * spacing after every other item. orientation picks the axis, left/right or top/bottom, and
 * offsets on the other axis are left unchanged.
 */
package com.ss.android.wenda.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int edgeSpacing;
    // 1 spaces items horizontally, anything else vertically
    private int orientation;

    public SpaceItemDecoration(int spacing, int edgeSpacing,int orientation) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A single-item list has position 0 as both first and last, so it gets edgeSpacing on both
        // sides.
        int position = parent.getLayoutManager().getPosition(view);

        // Example: spacing 8, edgeSpacing 16, orientation 1. Item 0 gets left 16, items before
        // position state.getItemCount() - 1 get right 8, and that position gets right 16.
        if (position == 0){
            if(orientation == 1){
                outRect.left = edgeSpacing;
            }else{
                outRect.top = edgeSpacing;
            }
        }
        if (position != state.getItemCount() - 1) {
            if(orientation == 1){
                outRect.right = spacing;
            }else{
                outRect.bottom = spacing;
            }
        }else{
            if(orientation == 1){
                outRect.right = edgeSpacing;
            }else{
                outRect.bottom = edgeSpacing;
            }
        }
    }
}
