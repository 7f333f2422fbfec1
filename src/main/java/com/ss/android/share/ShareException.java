/*
 * Reports why a share failed, with the channel as a string and one of the five error codes below
 * alongside the message.
 */
package com.ss.android.share;

/**
 * Why a share failed, with the channel it was sent to.
 */
public class ShareException extends Exception {
    public static final int APP_NOT_INSTALL = 1;
    public static final int CONTENT_ERROR = 2;
    public static final int UNEXPECTED_RESULT = 3;
    public static final int UNEXPECTED_RESUME = 4;
    public static final int NO_VIDEO_SHARE_DOWNLOAD_URL = 5;

    private final String channel;
    private final int errorCode;

    public ShareException(String channel, int errorCode, String message) {
        super(message);
        this.channel = channel;
        this.errorCode = errorCode;
    }

    /**
     * Converts the int channel with String.valueOf, so channel 3 becomes "3".
     */
    public ShareException(int channelType, int errorCode, String message) {
        this(String.valueOf(channelType), errorCode, message);
    }

    public String getChannel() {
        return channel;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
