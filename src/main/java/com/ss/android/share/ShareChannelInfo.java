package com.ss.android.share;

/**
 * A share channel shown in the share panel: its title and the app it sends to.
 */
public class ShareChannelInfo extends ShareInfo {
    protected String name;

    public String getTitle() {
        return name;
    }

    public String getChannelName() {
        return name;
    }
}
