package com.ss.android.application.article.ad.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The statistic events of ads. An ad event carries the ad's id, log extra and slot (placement).
 */
public class AdEvents {

    /** An event about one ad. */
    public static class AdEvent extends StatisticEvent {
        @SerializedName("ad_id") public String mAdId;
        @SerializedName("log_extra") public String mLogExtra;
        @SerializedName("ad_slot_type") public String mAdSlotType;
        private final transient String tagName;

        public AdEvent(String tagName, ArticleAd ad) {
            this.tagName = tagName;
            if (ad != null) {
                mAdId = ad.adId;
                mLogExtra = ad.logExtra;
                mAdSlotType = ad.placementId;
            }
        }

        @Override
        public String getTagName() {
            return tagName;
        }
    }

    /** The user tapped the ad. */
    public static class AdBaseEvent extends AdEvent {
        public AdBaseEvent(ArticleAd ad) {
            super("Ad Click", ad);
        }
    }

    /** The ad was shown (once per ad). */
    public static class AdShowEvent extends AdEvent {
        public AdShowEvent(ArticleAd ad) {
            super("Ad Show", ad);
        }
    }

    /** The ad's video started (once per ad). */
    public static class AdPlayStartEvent extends AdEvent {
        public AdPlayStartEvent(ArticleAd ad) {
            super("Ad Video Play Start", ad);
        }
    }

    /** The ad's video ended (once per ad). */
    public static class AdPlayEndEvent extends AdEvent {
        public AdPlayEndEvent(ArticleAd ad) {
            super("Ad Video Play End", ad);
        }
    }

    /** The ad's landing page was closed. */
    public static class AdDetailCloseEvent extends AdEvent {
        public AdDetailCloseEvent(ArticleAd ad) {
            super("Ad Detail Close", ad);
        }
    }

    /** The ad left the screen. */
    public static class AdDisappearEvent extends AdEvent {
        public AdDisappearEvent(ArticleAd ad) {
            super("Ad Disappear", ad);
        }
    }

    /** The user asked to see no more of the ad. */
    public static class AdDislikeEvent extends AdEvent {
        public AdDislikeEvent(ArticleAd ad) {
            super("Ad Dislike", ad);
        }
    }

    /** The ad finished (its video ran to the end). */
    public static class AdFinishEvent extends AdEvent {
        public AdFinishEvent(ArticleAd ad) {
            super("Ad Finish", ad);
        }
    }

    /** The ad's card was exposed in the list. */
    public static class AdCardExposureEvent extends AdEvent {
        public AdCardExposureEvent(ArticleAd ad) {
            super("Ad Card Exposure", ad);
        }
    }

    /** The ad's banner was shown. */
    public static class AdBannerEvent extends AdEvent {
        public AdBannerEvent(ArticleAd ad) {
            super("Ad Banner Show", ad);
        }
    }

    /** The user closed the ad after seeing it for mDuration milliseconds. */
    public static class AdCloseEvent extends AdEvent {
        @SerializedName("duration") public long mDuration;

        public AdCloseEvent(ArticleAd ad) {
            super("Ad Close", ad);
        }
    }

    /** The user interacted with the ad (its interaction info is reported as given). */
    public static class AdInteractionEvent extends AdEvent {
        @SerializedName("interaction") public String mInteraction;

        public AdInteractionEvent(ArticleAd ad, Object info) {
            super("Ad Interaction", ad);
            mInteraction = info == null ? null : String.valueOf(info);
        }
    }

    /** The ad's video was played, or replayed. */
    public static class AdVideoEvent extends AdEvent {
        @SerializedName("is_replay") public int mReplay;

        public AdVideoEvent(ArticleAd ad, boolean replay) {
            super("Ad Video Play", ad);
            mReplay = replay ? 1 : 0;
        }
    }

    /** The value of a tracked ad action (its tracking event's value, log extra and category). */
    public static class AdValueEvent extends StatisticEvent {
        @SerializedName("value") public String mValue;
        @SerializedName("log_extra") public String mLogExtra;
        @SerializedName("category") public String mCategory;

        @Override
        public String getTagName() {
            return "Ad Value";
        }
    }

    /** An ad slot was asked for an ad. */
    public static class SlotEvent extends StatisticEvent {
        @SerializedName("ad_slot_type") public String adSlotType;

        @Override
        public String getTagName() {
            return "Ad Slot";
        }
    }

    /**
     * The outcome of one ad request: status, error, slot, slot type, time taken and provider, each
     * under its legacy and its V3 name.
     */
    public static class AdRequestEvent extends StatisticEvent {
        @SerializedName("Request Status") public String mRequestStatus;
        @SerializedName("request_status") public String mRequestStatusV3;
        @SerializedName("Error Message") public String mErrorMessage;
        @SerializedName("error_message") public String mErrorMessageV3;
        @SerializedName("Ad Slot") public String mAdSlot;
        @SerializedName("ad_slot") public String mAdSlotV3;
        @SerializedName("Ad Slot Type") public String mAdSlotType;
        @SerializedName("ad_slot_type") public String mAdSlotTypeV3;
        @SerializedName("Ad Request Time") public double mAdRequestTime;
        @SerializedName("ad_request_time") public double mAdRequestTimeV3;
        @SerializedName("Ad Provider ID") public int mAdProviderId;
        @SerializedName("ad_provider_id") public int mAdProviderIdV3;

        @Override
        public String getTagName() {
            return "Ad Request";
        }
    }
}
