package com.ss.android.application.article.ad.config;

import com.google.gson.annotations.SerializedName;

/**
 * The settings' "ad_data": switches of how ads are shown.
 */
public class AdData {
    /** 1 shows Facebook ads in their intensive (large) style. */
    @SerializedName("fb_ad_enable_intensive_style")
    public int fbAdEnableIntensiveStyle;

    @SerializedName("enable_ad_auto_play")
    public boolean autoPlayEnabled;

    /** A feed video ad without a detail page shows the download dot on its action button. */
    @SerializedName("enable_video_ad_dot")
    public boolean videoDotEnabled;

    public Integer getDisplayMode() {
        return fbAdEnableIntensiveStyle;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean isVideoDotEnabled() {
        return videoDotEnabled;
    }
}
