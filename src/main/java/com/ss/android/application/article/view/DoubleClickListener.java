package com.ss.android.application.article.view;

import android.view.View;

/**
 * DoubleTapClickListener under the names the feed cards use: onDoubleClick handles a second tap
 * (true when it did), onSingleClick gets a single tap, onMultiClick says whether a tap is
 * delivered at once instead of waiting for a second one.
 */
public abstract class DoubleClickListener extends DoubleTapClickListener {
    protected abstract boolean onDoubleClick(View view);

    protected abstract void onSingleClick(View view);

    protected abstract boolean onMultiClick(View view);

    @Override
    protected final boolean canDoubleTap(View view) {
        return onDoubleClick(view);
    }

    @Override
    protected final void onSingleTap(View view) {
        onSingleClick(view);
    }

    @Override
    protected final boolean shouldDelayClick(View view) {
        return onMultiClick(view);
    }
}
