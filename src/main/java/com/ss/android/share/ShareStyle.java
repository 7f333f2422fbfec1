package com.ss.android.share;

/**
 * How a channel presents the shared item (for example as a link or as an image); the value is
 * reported with the share.
 */
public class ShareStyle {
    private final String value;

    public ShareStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
