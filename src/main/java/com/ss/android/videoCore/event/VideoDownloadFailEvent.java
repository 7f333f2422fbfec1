package com.ss.android.videoCore.event;

/** A video download could not start, for reason (such as "permission_deny"). */
public class VideoDownloadFailEvent {
    public final String reason;

    public VideoDownloadFailEvent(String reason) {
        this.reason = reason;
    }
}
