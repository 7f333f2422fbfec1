/*
 * Lets a click reach onSingleClick only while the static enabled flag is set, clearing it and
 * posting enableRunnable on the clicked view to set it again after delayMillis. The flag is
 * shared, so one click blocks every instance until then.
 */
package com.ss.android.media.base.common;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    static boolean enabled = true;

    private static final Runnable enableRunnable = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    private long delayMillis;

    public DebouncedClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.postDelayed(enableRunnable, delayMillis);

            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

}
