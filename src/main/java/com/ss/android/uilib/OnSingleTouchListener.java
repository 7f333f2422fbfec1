package com.ss.android.uilib;

import android.view.View;

/** {@link DebounceClickListener} under the name its callers use, passing the click to {@link #onSingleClick}. */
public abstract class OnSingleTouchListener extends DebounceClickListener {
    public OnSingleTouchListener(long intervalMillis) {
        super(intervalMillis);
    }

    @Override
    public final void onDebouncedClick(View v) {
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
