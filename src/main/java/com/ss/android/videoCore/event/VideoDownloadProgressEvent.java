package com.ss.android.videoCore.event;

import com.ss.android.videoCore.VideoCoreModel;

/** The progress event the download service posts; subscribers of either name receive it. */
public class VideoDownloadProgressEvent extends DownloadProgressEvent {
    public VideoDownloadProgressEvent(String key, String url, VideoCoreModel.Position position, int progress,
                                      int total, boolean downloading) {
        super(key, url, position, progress, total, downloading);
    }
}
