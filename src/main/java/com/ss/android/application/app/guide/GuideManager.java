package com.ss.android.application.app.guide;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates the guides of the main screen: delayed tips (GuideTimer), what is on screen, and
 * the listening main activity.
 */
public class GuideManager {

    /**
     * The main activity while it is resumed.
     */
    public interface GuideListener {
        void onGuideUpdated();

        void hideTipGuide();

        void onTabPopupChoice(Boolean isPopChosen);
    }

    private static final GuideManager INSTANCE = new GuideManager();

    public boolean discoveryTabEnabled;

    private GuideListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GuideTimer> timers = new ArrayList<>();
    private int lastTabId = -1;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onGuideUpdated();
        }
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Runs the timer's callback once its duration has passed, unless a guide is dismissed first.
     */
    public void addGuide(final GuideTimer timer) {
        if (timer == null) {
            return;
        }
        timer.setStartTime(System.currentTimeMillis());
        timers.add(timer);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timers.remove(timer) && timer.getCallback() != null) {
                    timer.getCallback().run();
                }
            }
        }, timer.getDuration());
    }

    /**
     * Drops the waiting tips and hides the tip guide of the listener.
     */
    public void dismissGuide() {
        timers.clear();
        if (listener != null) {
            listener.hideTipGuide();
        }
    }

    /**
     * A dialog covers the screen: the waiting tips are not shown over it.
     */
    public void onDialogShow() {
        dismissGuide();
    }

    public void onTabClicked(int tabId) {
        // Leaving a tab drops the tips waiting for it.
        if (lastTabId != -1 && lastTabId != tabId) {
            timers.clear();
        }
        lastTabId = tabId;
    }

    public void onGuideShown() {
        if (listener != null) {
            listener.onGuideUpdated();
        }
    }

    public void onMeTabTipShown() {
        onGuideShown();
    }

    public boolean isGuideShowing() {
        return GuideScheduler.getInstance().hasShowingGuide();
    }
}
