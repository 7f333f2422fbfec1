package com.ss.android.share;

import com.google.gson.annotations.SerializedName;

/**
 * The custom share channel kept in the share settings: the label of an app picked in the system
 * chooser (name), its package (icon) and its activity (url). It counts only when all three are set.
 */
public class ShareChannel extends ShareChannelInfo {
    @SerializedName("url")
    protected String url;

    public ShareChannel() {
    }

    public ShareChannel(String name, String packageName, String className) {
        this.name = name;
        this.icon = packageName;
        this.url = className;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
