/*
 * Gson fields of a Q&A cell click, sent as a V3 event under the tag "cell_click"; the serialized
 * names such as "qid" and "ansid" are the keys the event carries.
 */
package com.ss.android.framework.statistic.event.wenda;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/**
 * The V3 click record read from a Q&A cell's log extra.
 */
public class WendaLogExtra extends StatisticEvent2 {
    @SerializedName("qid") public String qid;
    @SerializedName("ansid") public String ansid;
    @SerializedName("enter_from") public String enterFrom;
    @SerializedName("category_name") public String categoryName;
    @SerializedName("log_pb") public String logPb;

    @Override
    public String getTagName() {
        return "cell_click";
    }
}
