package com.ss.android.application.article.video.helper;

import android.content.Context;

import com.ss.android.ad.model.AdData;
import com.ss.android.ad.model.video.VideoInfo;
import com.ss.android.application.article.video.cache.VideoCacheManager;

/**
 * Video ads of the feed: the start of a playable ad's video is fetched ahead when its card binds,
 * as the feed's own videos are.
 */
public class VideoAdHelper {

    public static void prepare(Context context, AdData ad) {
        VideoInfo video = ad == null ? null : ad.getVideoInfo();
        if (video == null || !video.isAvailable()) {
            return;
        }
        VideoCacheManager.preload(context, video.mId, video.playInfo);
    }
}
