package com.ss.android.application.app.core.init;

import com.ss.android.application.article.video.VideoCenter;

/**
 * Start step of the video side: the video center, which hands the players to the screens, is made
 * before the first screen asks for it.
 */
public class DelegatingVideoController {

    public static void init() {
        VideoCenter.getInstance();
    }
}
