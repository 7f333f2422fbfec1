package com.ss.android.uilib;

import android.view.View;

/** {@link DebounceClickListener} under the name its callers use, passing the click to {@link #doClick}. */
public abstract class DebouncedClickListener extends DebounceClickListener {
    public DebouncedClickListener(long intervalMillis) {
        super(intervalMillis);
    }

    @Override
    public final void onDebouncedClick(View v) {
        doClick(v);
    }

    public abstract void doClick(View v);
}
