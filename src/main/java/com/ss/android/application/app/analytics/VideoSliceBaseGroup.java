package com.ss.android.application.app.analytics;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.StatisticParam;

import java.util.LinkedHashMap;
import java.util.Map;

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
    /** The type of the article the action came from; left null when there is none. */
    @SerializedName("Source Article Type") public Integer mSourceArticleType;

    /**
     * Adds the article's values under "View " keys when toView is set (the article in view),
     * else under "Source " keys (the article the action came from). Null params add nothing.
     */
    public void mergeArticleParamsToViewWithPrefix(StatisticParam articleParams, boolean toView) {
        if (articleParams == null) {
            return;
        }
        String prefix = toView ? "View " : "Source ";
        Map<String, Object> prefixed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : articleParams.toMap().entrySet()) {
            prefixed.put(prefix + entry.getKey(), entry.getValue());
        }
        combineMap(prefixed);
    }
}
