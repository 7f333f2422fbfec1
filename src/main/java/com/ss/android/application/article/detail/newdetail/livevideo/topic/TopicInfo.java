/*
 * Gson model of the forum info data used to refresh the topic header; each annotated field maps to
 * a snake_case server key.
 */
package com.ss.android.application.article.detail.newdetail.livevideo.topic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.image.ImageInfo;

public class TopicInfo {
    @SerializedName("forum_id")
    public long forumId;
    @SerializedName("forum_name")
    public String forumName;
    @SerializedName("desc")
    public String desc;
    /**
     * An absent view_count leaves 0, which applyTopic applies whenever the shown count differs.
     */
    @SerializedName("view_count")
    public int viewCount;
    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("banner_url")
    public String bannerUrl;
    @SerializedName("schema")
    public String schema;

    //tab fields
    @SerializedName("tab_name")
    public String tabName;
    @SerializedName("tab_color")
    public String tabColor;
    @SerializedName("tab_icon")
    public String tabIcon;

    /**
     * Has no SerializedName, so Gson matches it to the key "image".
     */
    public ImageInfo image;

}
