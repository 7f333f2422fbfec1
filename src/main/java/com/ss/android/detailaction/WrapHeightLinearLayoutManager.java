package com.ss.android.detailaction;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager whose list takes the height of its rows (auto-measure), for lists inside
 * wrap_content dialogs.
 */
public class WrapHeightLinearLayoutManager extends LinearLayoutManager {

    public WrapHeightLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
