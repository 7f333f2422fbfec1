/*
 * Shows or hides a given view through GuideScheduler, so that it waits for guides that share its
 * position.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.view.View;

/**
 * A tip view the main screen can hide on request.
 */
public class TipGuide extends BaseGuide {

    private final View view;

    public TipGuide(Context context, View view) {
        super(context);
        this.view = view;
    }

    /**
     * Hiding goes through dequeue(), which also drops the tip if it is still waiting in the queue.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            GuideScheduler.getInstance().enqueue(this);
        } else {
            GuideScheduler.getInstance().dequeue(this);
        }
    }

    @Override
    protected boolean onShow() {
        if (view == null) {
            // With no view, the scheduler neither records the tip as shown nor queues it.
            return false;
        }
        view.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void onDismiss() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
