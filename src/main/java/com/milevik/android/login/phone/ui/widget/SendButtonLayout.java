/*
 * Draws the next button as an arrow label over a centered progress bar, with setStatus switching
 * the look between states.
 */
package com.milevik.android.login.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The phone sign-in's "next" button: 0 disabled, 1 enabled, 2 sending (a spinner instead of the
 * arrow, not clickable).
 */
public class SendButtonLayout extends FrameLayout {

    private final TextView label;
    private final ProgressBar progress;

    public SendButtonLayout(Context context) {
        this(context, null);
    }

    public SendButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("\u2192");
        label.setTextSize(22);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Called last so the button starts in state 0: dimmed, disabled and without the spinner.
        setStatus(0);
    }

    public void setStatus(int status) {
        // Only status 1 is clickable. Any value other than 0, 1 or 2 disables the button but keeps
        // full opacity; for example, 3 gives a visible arrow, no spinner and alpha 1.
        setEnabled(status == 1);
        // In state 2 the arrow becomes INVISIBLE rather than GONE, so it keeps its space and the
        // button does not resize while the spinner shows.
        label.setVisibility(status == 2 ? INVISIBLE : VISIBLE);
        progress.setVisibility(status == 2 ? VISIBLE : GONE);
        setAlpha(status == 0 ? 0.4f : 1f);
    }
}
