package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The badge counts of the notification check: new items, categories with news, income, messages,
 * likes and points. Counts come as display text; an empty one shows no badge.
 */
public class NotificationCounts {
    @SerializedName("update_count")
    public String mUpdateCount;
    /** Categories that have new content. */
    @SerializedName("categories")
    public ArrayList<String> categories;
    @SerializedName("income_count")
    public String mIncomeCount;
    @SerializedName("message_count")
    public String mMessageCount;
    @SerializedName("digg_count")
    public String mDiggCount;
    @SerializedName("tpoint_amount")
    public String tpoinitAmount;
}
