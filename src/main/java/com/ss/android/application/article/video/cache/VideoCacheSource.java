package com.ss.android.application.article.video.cache;

/** Where a video plays from: 2 when it is cached whole, 1 when its start is, 0 from the network. */
public class VideoCacheSource {
    public static int getSourceType(String videoKey) {
        return VideoCacheManager.getPreloadState(videoKey);
    }
}
