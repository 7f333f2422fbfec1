package com.ss.android.uilib.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a blank space between the items of a list (after every item but the last, along the
 * orientation), and an edge space before the first one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;
    private final int orientation;

    /** 8dp between the items of a vertical list. */
    public SpaceItemDecoration(Context context) {
        this((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()), 0, RecyclerView.VERTICAL);
    }

    /** space and edge in pixels; orientation RecyclerView.VERTICAL (1) or HORIZONTAL (0). */
    public SpaceItemDecoration(int space, int edge, int orientation) {
        this.space = space;
        this.edge = edge;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int before = position == 0 ? edge : 0;
        int after = position < count - 1 ? space : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
