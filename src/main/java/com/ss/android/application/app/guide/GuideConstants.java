package com.ss.android.application.app.guide;

public final class GuideConstants {
    /**
     * Log tag of the guides.
     */
    public static final String TAG = "GuideTag";

    private GuideConstants() {
    }
}
