package com.ss.android.framework.statistic.event.impression;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * A feed item seen in a list, with the item's ids and where the list was entered from.
 */
public class ListImpressionEvent extends StatisticEvent {
    @SerializedName("Article Class") public String mArticleClass;
    @SerializedName("Article Sub Class") public String mArticleSubClass;
    @SerializedName("Enter From") public String mEnterFrom;
    @SerializedName("impr_id") public String mImprId;
    @SerializedName("log_pb") public String mLogPb;
    @SerializedName("Media ID") public String mMediaId;
    @SerializedName("topic_id") public String mTopicId;
    @SerializedName("Theme") public String mTheme;

    @Override
    public String getTagName() {
        return "List Impression";
    }
}
