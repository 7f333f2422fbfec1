/*
 * Carries a failed video download's key, the place the download was asked for, and the exception
 * that stopped it. All three are fixed at construction, and the getters return them unchanged.
 */
package com.ss.android.videoCore.event;

import com.ss.android.videoCore.VideoCoreModel;

/** A video download failed. */
public class DownloadExceptionEvent {
    private final String key;
    private final VideoCoreModel.Position position;
    private final Exception exception;

    public DownloadExceptionEvent(String key, VideoCoreModel.Position position, Exception exception) {
        this.key = key;
        this.position = position;
        this.exception = exception;
    }

    public String getKey() {
        return key;
    }

    public VideoCoreModel.Position getPosition() {
        return position;
    }

    public Exception getException() {
        return exception;
    }
}
