package com.ss.android.application.article.video.wrapper;

import com.ss.android.application.article.video.DelegatingVideoController;
import com.ss.android.application.article.video.VideoDetailHost;

/**
 * A player handed out by VideoCenter.createPlayer that forwards every call to the player it
 * wraps.
 */
public class VideoPlayerWrapper extends DelegatingVideoController {
    public VideoPlayerWrapper(VideoDetailHost player) {
        super(player);
    }
}
