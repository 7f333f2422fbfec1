package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of the profile page (posts, following, ...), as the settings list them.
 */
public class TopTab {

    @SerializedName("id")
    private String id;
    @SerializedName("show_name")
    private String showName;
    @SerializedName("is_default")
    private boolean isDefault;
    /** The page of a web tab. */
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getUrl() {
        return url;
    }
}
