package com.ss.android.application.app.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * Where an action happens: the page, tab, channel and section in view, on top of the source.
 */
public class VideoSliceGroup extends VideoSliceBaseGroup {
    @SerializedName("View") public String mView;
    @SerializedName("View Tab") public String mViewTab;
    @SerializedName("View Channel") public String mViewChannel;
    @SerializedName("View Channel Parameter") public String mViewChannelParameter;
    @SerializedName("View Section") public String mViewSection;
    /** The type of the article in view; left null when there is none. */
    @SerializedName("View Article Type") public Integer mViewArticleType;
}
