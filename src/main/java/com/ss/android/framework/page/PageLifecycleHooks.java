package com.ss.android.framework.page;

import android.app.Activity;

/**
 * One app-wide listener that ArticleAbsActivity tells when any page resumes or pauses.
 */
public class PageLifecycleHooks {

    public interface MentionSectionListener {
        void onPageResumed(Activity activity);

        void onPagePaused(Activity activity);
    }

    private static volatile MentionSectionListener listener;

    public static void setListener(MentionSectionListener l) {
        listener = l;
    }

    public static MentionSectionListener getListener() {
        return listener;
    }
}
