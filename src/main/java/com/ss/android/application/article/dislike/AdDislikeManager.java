/*
 * Builds the choices of an ad's dislike menu and reports the ad dislike events through
 * EventReporter from one shared instance. getDislikeItems gives the rows, submitDislike reports
 * the picked row's type as the reason, and reportDislikeShown reports that the menu appeared. Both
 * events carry the ad's id and log data, read from the ad when the event is created.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.DislikeEvents.FeedbackItem;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Dislike reasons for an ad and the events that an ad dislike reports. The ad network itself is a
 * stand-in, so nothing is sent to it.
 */
public class AdDislikeManager {
    /**
     * Created on first use; getInstance is synchronized, so concurrent first calls still share a
     * single instance.
     */
    private static AdDislikeManager sInstance;

    public static synchronized AdDislikeManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdDislikeManager();
        }
        return sInstance;
    }

    /**
     * Types 1 (not interested), 2 (seen too often) and 4 (hide), each a titled row whose pick submits the dislike.
     */
    public List<FeedbackItem> getDislikeItems(Context context, ArticleAd ad) {
        List<FeedbackItem> items = new ArrayList<>();
        // titles and types are matched by index, so a new reason needs an entry at the same place
        // in both arrays.
        int[] titles = {R.string.ad_dislike_reason_not_interested, R.string.ad_dislike_reason_too_often, R.string.ad_dislike_reason_hide};
        int[] types = {1, 2, 4};
        for (int i = 0; i < types.length; i++) {
            FeedbackItem item = new FeedbackItem();
            item.type = types[i];
            item.title = context.getString(titles[i]);
            // Every row gets view type 2.
            item.viewType = 2;
            items.add(item);
        }
        return items;
    }

    public void submitDislike(ArticleAd ad, Context context, FeedbackItem item) {
        AdDislikeEvent event = new AdDislikeEvent("Ad Dislike", ad);
        // reason is an Integer, so a null item leaves it null rather than 0.
        event.reason = item == null ? null : item.type;
        EventReporter.report(context, event);
    }

    /**
     * Package-private, so only code in this package reports the shown event.
     */
    void reportDislikeShown(ArticleAd ad, Context context) {
        EventReporter.report(context, new AdDislikeEvent("Ad Dislike Show", ad));
    }

    static class AdDislikeEvent extends StatisticEvent {
        /**
         * Transient, so Gson leaves the tag out of the serialized fields; it reaches the report
         * only as the event name through getTagName.
         */
        private final transient String tag;
        @com.google.gson.annotations.SerializedName("ad_id") String adId;
        @com.google.gson.annotations.SerializedName("log_extra") String logExtra;
        @com.google.gson.annotations.SerializedName("reason") Integer reason;

        AdDislikeEvent(String tag, ArticleAd ad) {
            this.tag = tag;
            // A null ad leaves ad_id and log_extra null; log_extra is taken from the ad's logPb.
            if (ad != null) {
                adId = ad.adId;
                logExtra = ad.logPb;
            }
        }

        @Override
        public String getTagName() {
            return tag;
        }
    }
}
