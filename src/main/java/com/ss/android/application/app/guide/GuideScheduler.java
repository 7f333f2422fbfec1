package com.ss.android.application.app.guide;

import android.graphics.Rect;

import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows guides one at a time per screen position. A guide that would share its position or
 * overlap a guide on screen waits in the queue and is shown when that guide is dismissed.
 */
public class GuideScheduler {

    private static final GuideScheduler INSTANCE = new GuideScheduler();

    private final List<BaseGuide> pending = new ArrayList<>();
    private final List<BaseGuide> shown = new ArrayList<>();

    public static GuideScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the guide now if nothing on screen is in its way, else queues it.
     */
    public void enqueue(BaseGuide guide) {
        if (guide == null || shown.contains(guide) || pending.contains(guide)) {
            return;
        }
        if (!tryShow(guide)) {
            pending.add(guide);
        }
    }

    /**
     * Dismisses the guide when it is on screen, or drops it from the queue.
     */
    public void dequeue(BaseGuide guide) {
        if (guide == null) {
            return;
        }
        pending.remove(guide);
        if (shown.remove(guide)) {
            guide.doDismiss();
            showPending();
        }
    }

    public void showGuide(BaseGuide guide) {
        enqueue(guide);
    }

    public void dismissGuide(BaseGuide guide) {
        dequeue(guide);
    }

    /**
     * For a guide that took itself off screen.
     */
    public void onGuideDismissed(BaseGuide guide) {
        if (shown.remove(guide)) {
            showPending();
        }
    }

    public boolean hasShowingGuide() {
        return !shown.isEmpty();
    }

    /**
     * Dismisses every guide on screen and empties the queue.
     */
    public void clear() {
        pending.clear();
        List<BaseGuide> guides = new ArrayList<>(shown);
        shown.clear();
        for (BaseGuide guide : guides) {
            guide.doDismiss();
        }
    }

    private boolean tryShow(BaseGuide guide) {
        if (!guide.canShow() || isBlocked(guide)) {
            return false;
        }
        if (guide.doShow()) {
            shown.add(guide);
            Logger.d(GuideConstants.TAG, "show " + guide.getClass().getSimpleName());
        }
        // A guide that failed to show is not kept waiting.
        return true;
    }

    private boolean isBlocked(BaseGuide guide) {
        Rect rect = guide.getGuideRect();
        for (BaseGuide other : shown) {
            if (other.getGuidePosition() == guide.getGuidePosition()) {
                return true;
            }
            Rect otherRect = other.getGuideRect();
            if (rect != null && otherRect != null && Rect.intersects(rect, otherRect)) {
                return true;
            }
        }
        return false;
    }

    private void showPending() {
        for (BaseGuide guide : new ArrayList<>(pending)) {
            if (tryShow(guide)) {
                pending.remove(guide);
            }
        }
    }
}
