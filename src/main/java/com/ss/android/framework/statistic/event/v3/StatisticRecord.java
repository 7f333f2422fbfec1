package com.ss.android.framework.statistic.event.v3;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/**
 * The stay record of a page: how long it was shown and the longest single stay, in milliseconds.
 */
public class StatisticRecord extends StatisticEvent2 {
    @SerializedName("stay_time") public long mDuration;
    @SerializedName("max_duration") public long mMaxDuration;

    @Override
    public String getTagName() {
        return "stay_page";
    }
}
