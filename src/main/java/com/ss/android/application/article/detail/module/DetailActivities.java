package com.ss.android.application.article.detail.module;

import android.app.Activity;

/**
 * The detail module's activity classes and callback, set by DetailModuleInit, so that other
 * modules can open a detail page without naming its classes.
 */
public class DetailActivities {
    public static Class<? extends Activity> DetailPageActivity;
    public static Class<? extends Activity> VideoDetailActivity;
    public static Class<? extends Activity> DoubleListVideoActivity;
    public static Class<? extends Activity> LiveVideoDetailActivity;
    public static Class<? extends Activity> ShortVideoTopicDetailActivity;
    /** The page of a topic (forum) card or link: the short-video topic page. */
    public static Class<? extends Activity> forumActivityClass;
    public static DetailViewCallback DetailCallback;

    /**
     * Shows or hides the detail page's toolbar (hidden while a video plays full screen).
     */
    public static void setFullscreen(Activity activity, boolean showToolbar) {
        if (DetailCallback != null) {
            DetailCallback.onShowToolbar(activity, showToolbar);
        }
    }
}
