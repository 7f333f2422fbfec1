/*
 * Builds the hint view the first time show() runs, then hands the guide to GuideScheduler, which
 * calls onShow() to add the view centred in the parent and onDismiss() to remove it. attachTo()
 * has to come before show(), or show() returns without doing anything. A tap on the hint and each
 * listed event both go through dequeue(). That call dismisses the hint when it is on screen, or
 * drops it from the queue while it is still waiting.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * The first-run hint over the home feed. It shows the configured text and goes away at the first
 * thing the user does: a tab click (event 0), a cell click (2), a pull to refresh (3), a category
 * switch (4), or when the screen stops (5).
 */
public class MainGuide extends BaseGuide {

    private ViewGroup parent;
    private TextView hintView;

    public MainGuide(Context context) {
        super(context);
    }

    public void attachTo(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * The view is built once and reused, so later calls only change its text. enqueue() ignores a
     * guide that is already shown or queued, so calling show() again while the hint is visible
     * just updates the text.
     */
    public void show(String text) {
        if (parent == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (hintView == null) {
            hintView = new TextView(context);
            hintView.setTextColor(Color.WHITE);
            hintView.setBackgroundColor(0xCC222222);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) ViewUtils.dp2px(context, 12);
            hintView.setPadding(padding, padding, padding, padding);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing through the scheduler takes the guide out of its shown list and
                    // lets any waiting guide appear. Calling doDismiss() directly would leave the
                    // hint recorded as shown.
                    GuideScheduler.getInstance().dequeue(MainGuide.this);
                }
            });
        }
        hintView.setText(text);
        GuideScheduler.getInstance().enqueue(this);
    }

    public void onEvent(int event) {
        // Any other value, for example 1, leaves the hint on screen.
        if (event == 0 || event == 2 || event == 3 || event == 4 || event == 5) {
            GuideScheduler.getInstance().dequeue(this);
        }
    }

    @Override
    protected boolean onShow() {
        if (hintView == null || parent == null) {
            // Returning false means the scheduler neither records the hint as shown nor keeps it
            // queued.
            return false;
        }
        // The parent check keeps the view from being added twice, since addView throws for a view
        // that already has a parent.
        if (hintView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            parent.addView(hintView, params);
        }
        hintView.setVisibility(View.VISIBLE);
        GuideManager.getInstance().onGuideShown();
        return true;
    }

    @Override
    protected void onDismiss() {
        // The view is removed from whatever parent currently holds it and kept, so a later show()
        // can add it again.
        if (hintView != null && hintView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hintView.getParent()).removeView(hintView);
        }
    }
}
