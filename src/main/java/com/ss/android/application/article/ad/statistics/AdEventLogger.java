/*
 * Sends ad lifecycle events (click, show, video start and end, close, dislike, disappear and
 * others) through EventReporter. Several of them also ask the ad for a matching AdTrackEvent via
 * fetchAd and pass any non-null result to EventTracker.track. Show, play start and play end are
 * each guarded by a flag in the ad's extra params, so repeated calls on the same ad report only
 * once while that flag stays set. Play end also emits a request-succeed event. Every method
 * returns without reporting when the ad is null.
 */
package com.ss.android.application.article.ad.statistics;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.ss.android.ad.interaction.AdInteractionInfo;
import com.ss.android.ad.model.AdTrackEvent;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.framework.tracker.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils to report ad events.
 */
public class AdEventLogger {

    /**
     * The base click event is sent whenever the ad is non-null, even when url is null. The track
     * event, and the value event built from it, are produced only when url is given and fetchAd
     * returns one.
     */
    public static void reportAdClick(Context context, ArticleAd ad, String url) {
        if (ad == null) {
            return;
        }
        EventReporter.report(context, new AdEvents.AdBaseEvent(ad));

        Map<String, Object> extraTrackUrlData = new ArrayMap<>();
        extraTrackUrlData.put("has_v3", "1");

        if (url != null) {
            AdTrackEvent adTrackEvent = ad.fetchAd(url, "click", extraTrackUrlData);

            if (adTrackEvent != null) {
                // The value event copies three things from the track event: its value as a string,
                // the log_extra entry of its extra JSON, and its category. It is reported before
                // the track event goes to the tracker.
                AdEvents.AdValueEvent basicAdTrackEvent = new AdEvents.AdValueEvent();
                basicAdTrackEvent.mValue = String.valueOf(adTrackEvent.getValue());
                basicAdTrackEvent.mLogExtra = adTrackEvent.getExtraJson().optString("log_extra");
                basicAdTrackEvent.mCategory = adTrackEvent.getCategory();
                EventReporter.report(context, basicAdTrackEvent);

                EventTracker.track(adTrackEvent);
            }
        }
    }

    public static void reportAdShow(Context context, ArticleAd ad, String url) {
        if ((ad != null) && !ad.getExtraParams().isShowReported()) {
            // The flag is set first, so later calls on the same ad fail the guard. markShown and
            // the show track event run only on that first call.
            ad.getExtraParams().setShowReported();
            EventReporter.report(context, new AdEvents.AdShowEvent(ad));
            ad.markShown();

            // Without a url only the show event is reported. With one, fetchAd gets the url and
            // the action show with no extra data.
            if (url != null) {
                AdTrackEvent showAdTrackEvent = ad.fetchAd(url, "show");
                if (showAdTrackEvent != null) {
                    EventTracker.track(showAdTrackEvent);
                }
            }
        }
    }

    public static void reportVideoPlayStart(Context context, ArticleAd ad) {
        // Uses the same check-then-set pattern as the show report, with its own play-start flag,
        // so start and end are tracked independently.
        if ((ad != null) && !ad.getExtraParams().isPlayStartReported()) {
            ad.getExtraParams().setPlayStartReported();
            EventReporter.report(context, new AdEvents.AdPlayStartEvent(ad));
        }
    }

    public static void reportVideoPlayEnd(Context context, ArticleAd ad) {
        if ((ad != null) && !ad.getExtraParams().isPlayEndReported()) {
            ad.getExtraParams().setPlayEndReported();
            EventReporter.report(context, new AdEvents.AdPlayEndEvent(ad));

            // The request-succeed event runs only on the call that first sets the play-end flag.
            reportRequestSucceed(context, ad);
        }
    }

    /**
     * Only ads accepted by ArticleAd.isTtAd produce an event. Each field is filled in both its
     * plain and V3 form with the same value: provider name as slot, placement id as slot type, and
     * provider id. The request time is 0 in both forms.
     */
    public static void reportRequestSucceed(Context context, ArticleAd ad) {
        if (ad == null || !ArticleAd.isTtAd(ad)) {
            return;
        }

        AdEvents.AdRequestEvent event = new AdEvents.AdRequestEvent();
        event.mRequestStatus = "Succeed";
        event.mRequestStatusV3 = "succeed";
        event.mAdSlot = ad.providerName;
        event.mAdSlotV3 = ad.providerName;
        event.mAdSlotType = ad.placementId;
        event.mAdSlotTypeV3 = ad.placementId;
        event.mAdRequestTime = 0;
        event.mAdRequestTimeV3 = 0;
        event.mAdProviderId = ad.getAdProviderId();
        event.mAdProviderIdV3 = ad.getAdProviderId();
        EventReporter.report(context, event);
    }

    public static void reportAdDetailClose(Context context, ArticleAd ad) {
        if (ad == null) {
            return;
        }

        EventReporter.report(context, new AdEvents.AdDetailCloseEvent(ad));
    }

    @SuppressWarnings("unused")
    public static void reportAdDisappear(Context context, ArticleAd ad, String label) {
        // Unlike the click and show reports, this one also stops on a null context. The label is
        // passed to fetchAd as given, with the action ad_disappear.
        if (ad == null || context == null) {
            return;
        }

        EventReporter.report(context, new AdEvents.AdDisappearEvent(ad));

        final AdTrackEvent adTrackEvent = ad.fetchAd(label, "ad_disappear");
        if (adTrackEvent != null) {
            EventTracker.track(adTrackEvent);
        }
    }

    @SuppressWarnings("unused")
    public static void reportDislikeClick(Context context, ArticleAd ad, String label) {
        if (ad == null || context == null) {
            return;
        }

        EventReporter.report(context, new AdEvents.AdDislikeEvent(ad));

        AdTrackEvent adTrackEvent;
        // A null label selects the fetchAd overload that takes only the action name; otherwise the
        // label is passed first.
        if (label == null) {
            adTrackEvent = ad.fetchAd("ad_dislike_click");
        } else {
            adTrackEvent = ad.fetchAd(label, "ad_dislike_click");
        }

        if (adTrackEvent != null) {
            EventTracker.track(adTrackEvent);
        }

    }

    @SuppressWarnings("unused")
    public static void reportAdClose(Context context, ArticleAd ad, String label, long duration) {
        if (ad == null || context == null) {
            return;
        }

        // The duration goes into the close event and, boxed as a Long, into the extra map given to
        // fetchAd under the key duration.
        AdEvents.AdCloseEvent adCloseEvent = new AdEvents.AdCloseEvent(ad);
        adCloseEvent.mDuration = duration;

        EventReporter.report(context, adCloseEvent);

        Map<String, Object> extra = new HashMap<>();
        extra.put("duration", duration);

        AdTrackEvent adTrackEvent;
        // As in the dislike report, a null label picks the overload without it; here the extra map
        // is still passed.
        if (label == null) {
            adTrackEvent = ad.fetchAd("close", extra);
        } else {
            adTrackEvent = ad.fetchAd(label, "close", extra);
        }

        if (adTrackEvent != null) {
            EventTracker.track(adTrackEvent);
        }
    }

    public static void reportAdFinish(Context context, ArticleAd ad) {
        if (ad == null) {
            return;
        }

        EventReporter.report(context, new AdEvents.AdFinishEvent(ad));
    }

    public static void reportAdInteraction(Context context, ArticleAd ad, AdInteractionInfo info) {
        if (ad == null) {
            return;
        }

        EventReporter.report(context, new AdEvents.AdInteractionEvent(ad, info));
    }

    public static void reportCardExposure(Context context, ArticleAd ad) {
        if (ad == null) {
            return;
        }

        AdEvents.AdCardExposureEvent event = new AdEvents.AdCardExposureEvent(ad);
        // Card exposure merges StatisticParams.playParams into the event's V3 map, while the
        // banner and video reports below use playBaseParams. Both are built from the ad's event
        // param helper with null as the second argument.
        Map<String, Object> map =
                StatisticParams.playParams(ad.getEventParamHelper(), null);

        event.combineMapV3(map);

        EventReporter.report(context, event);
    }

    public static void reportBannerEvent(Context context, ArticleAd ad) {
        if (ad == null) {
            return;
        }
        AdEvents.AdBannerEvent event = new AdEvents.AdBannerEvent(ad);
        Map<String, Object> map = StatisticParams.playBaseParams(
                ad.getEventParamHelper(), null);
        event.combineMapV3(map);
        EventReporter.report(context, event);
    }

    public static void reportVideoEvent(Context context, ArticleAd ad, boolean replay) {
        if (ad == null) {
            return;
        }
        // The replay flag is handed to the video event, and the V3 parameters are merged the same
        // way as in the banner report.
        AdEvents.AdVideoEvent event = new AdEvents.AdVideoEvent(ad, replay);
        Map<String, Object> map = StatisticParams.playBaseParams(
                ad.getEventParamHelper(), null);
        event.combineMapV3(map);
        EventReporter.report(context, event);
    }

}
