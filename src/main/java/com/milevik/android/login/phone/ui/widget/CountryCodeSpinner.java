/*
 * Reports when the dropdown opens and closes. performClick marks the spinner open and notifies the
 * listener. When the window later regains focus while it is marked open, the mark is cleared and
 * closing is reported. The flag lets each open produce at most one close, and focus changes
 * without a prior click report nothing.
 */
package com.milevik.android.login.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells when its picker opens and when it closes again (the window regains
 * focus).
 */
public class CountryCodeSpinner extends AppCompatSpinner {

    public interface SpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    private SpinnerEventsListener listener;
    private boolean opened;

    public CountryCodeSpinner(Context context) {
        super(context);
    }

    public CountryCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSpinnerEventsListener(SpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Set before super.performClick opens the picker, so the listener hears the open before
        // any close.
        opened = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (opened && hasWindowFocus) {
            opened = false;
            if (listener != null) {
                listener.onSpinnerClosed();
            }
        }
    }
}
