package com.ss.android.videoCore.event;

import com.ss.android.videoCore.VideoCoreModel;

/**
 * How far a video download got: bytes done of total for the video (its key), posted while it
 * runs and once more when it is done (progress equal to total).
 */
public class DownloadProgressEvent {
    private final String key;
    private final String url;
    private final VideoCoreModel.Position position;
    private final int progress;
    private final int total;
    private final boolean downloading;

    public DownloadProgressEvent(String key, String url, VideoCoreModel.Position position, int progress, int total,
                                 boolean downloading) {
        this.key = key;
        this.url = url;
        this.position = position;
        this.progress = progress;
        this.total = total;
        this.downloading = downloading;
    }

    public String getKey() {
        return key;
    }

    public String getVideoId() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public VideoCoreModel.Position getPosition() {
        return position;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrent() {
        return progress;
    }

    public int getFinishedCount() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalCount() {
        return total;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Downloads asked for from a video page are the pages' own; a share download is not. */
    public boolean isDownloadByThis() {
        return position == VideoCoreModel.Position.Detail;
    }
}
