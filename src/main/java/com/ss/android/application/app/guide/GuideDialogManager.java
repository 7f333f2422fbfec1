package com.ss.android.application.app.guide;

/**
 * Owns the guides put over the main screen; release() takes them all down when the screen goes.
 */
public class GuideDialogManager {

    private static final GuideDialogManager INSTANCE = new GuideDialogManager();

    public static GuideDialogManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        GuideScheduler.getInstance().clear();
        GuideManager.getInstance().dismissGuide();
    }
}
