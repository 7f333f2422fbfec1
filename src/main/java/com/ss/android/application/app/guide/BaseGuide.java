package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;

/**
 * A guide (tip, bubble, overlay) of the main screen. GuideScheduler decides when it shows:
 * doShow() and doDismiss() are called by the scheduler, subclasses fill in onShow() and
 * onDismiss() or override the do-methods themselves.
 */
public abstract class BaseGuide {

    /**
     * Where a guide sits on the screen. Two guides of one position never show at once.
     */
    public enum GuidePosition {
        BottomTabTip,
        Center,
        Top
    }

    protected Context context;
    protected boolean showing;

    public BaseGuide(Context context) {
        this.context = context;
    }

    protected GuidePosition getGuidePosition() {
        return GuidePosition.Center;
    }

    /**
     * The screen area the guide takes while shown, or null when unknown.
     */
    protected Rect getGuideRect() {
        return null;
    }

    public boolean canShow() {
        return true;
    }

    public boolean isShowing() {
        return showing;
    }

    protected boolean onShow() {
        return true;
    }

    protected void onDismiss() {
    }

    protected boolean doShow() {
        showing = onShow();
        return showing;
    }

    protected void doDismiss() {
        onDismiss();
        showing = false;
    }
}
