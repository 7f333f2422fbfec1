package com.ss.android.application.app.analytics;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.EventBuilder;

/**
 * Where an action came from: the source page, tab, channel and section, combined into the events
 * that a page reports.
 */
public class VideoSliceBaseGroup extends EventBuilder {
    @SerializedName("Source") public String mSource;
    @SerializedName("Source Tab") public String mSourceTab;
    @SerializedName("Source Channel") public String mSourceChannel;
    @SerializedName("Source Channel Parameter") public String mSourceChannelParameter;
    @SerializedName("Source Section") public String mSourceSection;
}
