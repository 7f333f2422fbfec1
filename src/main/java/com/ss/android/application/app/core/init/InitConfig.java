package com.ss.android.application.app.core.init;

/**
 * Start-time choices of the category loading.
 */
public class InitConfig {

    private static volatile boolean postToMainThread = true;

    /**
     * Whether a category response is handed to the main thread (its listeners touch views) rather
     * than dispatched on the loading thread.
     */
    public static boolean shouldPostToMainThread() {
        return postToMainThread;
    }

    public static void setPostToMainThread(boolean post) {
        postToMainThread = post;
    }
}
