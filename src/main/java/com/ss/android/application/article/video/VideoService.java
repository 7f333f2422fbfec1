package com.ss.android.application.article.video;

import com.ss.android.videoCore.VideoCoreModel;

/** Downloads a video file from url under key, for the feature at position. */
public interface VideoService {
    void startVideoDownload(String key, String url, VideoCoreModel.Position position, Object statsParams);
}
