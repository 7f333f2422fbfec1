package com.ss.android.application.article.video;

/** Whether a video plays in fullscreen now; the players set it as they enter and leave it. */
public class FullscreenState {
    public static volatile boolean fullscreen;
}
