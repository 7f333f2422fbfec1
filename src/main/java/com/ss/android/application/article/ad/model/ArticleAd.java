/*
 * Models one ad slot in two stages: parseFromJson fills the slot's settings from a server JSON
 * object, and bindAdSource later attaches the concrete ad (the inherited baseAd). That ad is
 * either an in-house ad, whose own style, label and colors override the parsed ones, or a
 * third-party ad described by its source info. After binding, fetchAd, getProviderId and
 * shouldUpgradeToLargeAd delegate to baseAd, with fetchAd passing the request id saved at bind
 * time. Feed parses also write the ad JSON and its expiry into the cell's extra data, and the
 * static helpers classify any ad model by its provider.
 */
package com.ss.android.application.article.ad.model;

import android.text.TextUtils;

import com.bytedance.ad.symphony.strategy.FillStrategy;
import com.crashlytics.android.Crashlytics;
import com.ss.android.ad.model.AdModel;
import com.ss.android.ad.model.AdResult;
import com.ss.android.ad.model.BaseAd;
import com.ss.android.ad.provider.AdProviders;
import com.ss.android.ad.source.AdSourceInfo;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.event.ExtraParams;
import com.ss.android.application.article.ad.statistics.AdStateHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.video.VideoPlayInfoLoader;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ArticleAd extends AdModel {
    private static final String TAG = "b";
    public int adStyle = 0;
    /**
     * Defaults to 1, the same default parseFromJson uses when "ad_substyle" is missing.
     */
    public int adSubstyle = 1;
    public int category = 0;
    public int adType = 0;
    public String adId = "";
    public String logPb;
    public String articleClass;
    public String imprId;
    public String label = "";
    public boolean autoPlay = true;
    public boolean shouldPopout;
    /**
     * These defaults are also the fallbacks parseFromJson uses for each key missing from
     * "call_to_action_color".
     */
    public String textColor = "#262626";
    public String frameColor = "#c6c6c6";
    public String bgColor = "#00000000";
    public String background = "";
    /**
     * Provider ids whose ads are shown large; every parse clears and refills this list.
     */
    public List<Integer> autoLargeProviders = new ArrayList<>();
    public AdData adData;
    public String priority;
    public String channel;
    public String source;
    public String logExtra;
    public String placementId;
    /**
     * resetShowState swaps in a fresh instance, and getExtraParams hands out the current one.
     */
    private ExtraParams trackingInfo = new ExtraParams();
    /**
     * Null until setEventParamHelper runs; getEventParamHelper reports an error if it is read
     * before then.
     */
    private EventParams eventParamHelper = null;
    public String pendingUrl = null;
    public FillStrategy fillStrategy;
    public String providerName = "";
    public int autoLargeSubstyle;
    /**
     * Set by bindAdSource and passed along on every fetchAd.
     */
    private String requestId;
    public boolean loaded;
    /** The cell's impression was logged (the story list logs it once a cell). */
    public boolean impressionReported;

    @Override
    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public int getProviderId() {
        return baseAd.getProviderId();
    }

    /**
     * Reads the slot settings in a fixed order, and missing keys fall back to the opt defaults (0,
     * "", false or the given default). An exception outside the inner catches aborts the remaining
     * steps but keeps the fields already set. fromFeed selects the label format and whether the
     * expiry goes into the cell, and needReportSlot sends one slot event after parsing.
     */
    public void parseFromJson(CellRef cellRef, JSONObject json, boolean fromFeed, boolean needReportSlot) {
        try {
            this.adStyle = json.optInt("ad_style");
            this.adSubstyle = json.optInt("ad_substyle", 1);
            this.adType = json.optInt("ad_type");
            this.autoPlay = json.optBoolean("auto_play", true);
            this.adId = json.optString("ad_id");
            this.placementId = json.optString("placement_id", "");

            this.logPb = json.optString("log_pb");
            this.articleClass = json.optString("article_class");
            this.imprId = json.optString("impr_id");
            this.shouldPopout = json.optBoolean("should_popout");
            JSONObject initColorObj = json.optJSONObject("call_to_action_color");
            if (null != initColorObj) {
                this.textColor = initColorObj.optString("text", "#262626");
                this.frameColor = initColorObj.optString("border", "#c6c6c6");
                this.bgColor = initColorObj.optString("background", "#00000000");
                Logger.debug(TAG, "textColor-->" + this.textColor + ", frameColor-->" + this.frameColor +
                        ", bgColor-->" + this.bgColor);
            }
            this.background = json.optString("background");
            String newLabel;
            // Feed JSON carries the label as an object with "text", while other JSON carries it as
            // a string that itself holds such an object. In either format, a missing or unparsable
            // label leaves the current label unchanged.
            if (fromFeed) {
                JSONObject labelObj = json.optJSONObject("label");
                if (null != labelObj) {
                    newLabel = labelObj.optString("text", "");
                    this.label = newLabel;
                }
            } else {
                newLabel = json.optString("label");
                try {
                    JSONObject labelObj = new JSONObject(newLabel);
                    this.label = labelObj.optString("text", "");
                } catch (Exception e) {
                }
            }

            // Cleared first so that a second parse does not add to the previous providers.
            this.autoLargeProviders.clear();
            JSONArray arr = json.optJSONArray("auto_large_providers");
            if (null != arr) {
                for (int i = 0; i < arr.length(); i++) {
                    // optInt gives 0 for an entry that is not a number.
                    int provider = arr.optInt(i);
                    this.autoLargeProviders.add(provider);
                }
            }

            this.autoLargeSubstyle = json.optInt("auto_large_substyle");

            JSONObject strategyJson = json.optJSONObject("fill_strategy");
            // A missing "fill_strategy" leaves strategyJson null, so toString throws and the catch
            // keeps the previous fillStrategy. Anything FillStrategy.fromJson throws is caught the
            // same way.
            try {
                fillStrategy = FillStrategy.fromJson(strategyJson.toString());
                Logger.debug(TAG, "strategy:" + fillStrategy.toString());
            } catch (Throwable th) {
            }

            // 0 means no expiry; only a feed parse that has ad data replaces it.
            long expireTime = 0;
            JSONObject adDataObj = json.optJSONObject("ad_data");
            if (adDataObj != null) {
                try {
                    adData = GsonProvider.getGson().fromJson(adDataObj.toString(), AdData.class);
                    if (null != adData && null != adData.mVideoInfo) {
                        // The subscriber only logs each emitted video url and ignores errors and
                        // completion.
                        VideoPlayInfoLoader.loadVideoInfo(adData.mVideoInfo).subscribe(new Subscriber() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                logVideoUrl((String)o);
                            }

                            public void logVideoUrl(String videoUrl) { Logger.debug(TAG, "video url-->" + videoUrl);}
                        });
                    }
                    if (fromFeed && null != adData) {
                        // Example: an mExpireSeconds of 600 at time T gives T + 600000
                        // milliseconds.
                        expireTime = System.currentTimeMillis() + adData.mExpireSeconds * 1000;
                    }
                } catch (Throwable th) {
                    // A failure is only logged; if it comes from Gson, adData keeps its previous
                    // value.
                    Logger.error(TAG, "parse tt ad", th);
                }
            }

            // optString gives "" for a missing key. That value, like any value that is not a JSON
            // object, makes the JSONObject constructor throw, so logExtra stays as read, without
            // tea_extra merged in.
            this.logExtra = json.optString("log_extra");
            if (this.logExtra != null && adData != null && adData.mTeaExtra != null) {
                try {
                    JSONObject adTeaObj = new JSONObject(this.logExtra);
                    this.logExtra = ActivityRouter.mergeJson(adTeaObj, adData.mTeaExtra).toString();
                } catch (Exception e) {
                }
            }

            // Feed ads store their expiry in the cell. Other parses take "tt_ad_expire_time" from
            // the JSON itself, the same key attachExpireTime writes.
            if (fromFeed && cellRef != null) {
                attachExpireTime(cellRef, json, expireTime);
            } else if (adData != null) {
                adData.expireTime = json.optLong("tt_ad_expire_time", 0);
            }

            if (needReportSlot) {
                reportSlotEvent();
            }

            // Runs last so that it sees the fully parsed ad.
            AdStateHelper.markAdHiddenIfNeeded(this);
        } catch (Exception e) {
            // Reported but not rethrown, so the caller keeps a partly filled ad.
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends one slot event whose slot type is the placement id.
     */
    private void reportSlotEvent() {
        AdEvents.SlotEvent event = new AdEvents.SlotEvent();
        event.adSlotType = this.placementId;
        EventReporter.sendEvent(BaseApplication.getInstance(), event);
    }

    /**
     * Rewrites cellRef.extraData as its old JSON plus the expiry (only when positive), with adJson
     * merged in by ActivityRouter.mergeJson. If the old extra data is not valid JSON, the
     * JSONException is swallowed and extraData stays unchanged.
     */
    protected void attachExpireTime(CellRef cellRef, JSONObject adJson, long expireTime) {
        JSONObject cellExtraParams = null;
        try {
            if (!StringUtils.isEmpty(cellRef.extraData)) {
                cellExtraParams = new JSONObject(cellRef.extraData);
            }
            if (cellExtraParams == null) {
                cellExtraParams = new JSONObject();
            }

            if (expireTime > 0) {
                cellExtraParams.put("tt_ad_expire_time", expireTime);
            }
            cellExtraParams = ActivityRouter.mergeJson(cellExtraParams, adJson);
            cellRef.extraData = cellExtraParams.toString();
        } catch (JSONException e) {
        }
    }

    /**
     * Only the first ad binds: once hasAd() is true, later calls return without changes. An
     * in-house ad gets priority "high" and channel "inhouse" and supplies style, category, source,
     * auto-play and substyle. It also supplies its label when non-empty, and its frame and text
     * colors together when the frame color is non-null. Any other ad takes name, priority and
     * channel from adSource, which must then be non-null.
     */
    public void bindAdSource(BaseAd baseAd, AdSourceInfo adSource, String requestId) {
        boolean alreadyHasAd = hasAd();
        if (alreadyHasAd) {
            return;
        }

        this.baseAd = baseAd;
        this.requestId = requestId;

        if (baseAd instanceof InhouseAdModel) {
            this.priority = "high";
            this.channel = "inhouse";
            this.adStyle = baseAd.getAdStyle();
            InhouseAdModel inhouseAd = (InhouseAdModel) baseAd;
            this.category = inhouseAd.getCategory();
            this.source = inhouseAd.getSource();
            this.autoPlay = inhouseAd.isAutoPlay();
            this.adSubstyle = baseAd.getAdSubstyle();
            if (!TextUtils.isEmpty(baseAd.getLabel())) {
                this.label = baseAd.getLabel();
            }
            if (baseAd.getFrameColor() != null) {
                this.frameColor = baseAd.getFrameColor();
                this.textColor = baseAd.getTextColor();
            }
        } else {
            this.providerName = adSource.name;
            this.priority = adSource.priority;
            this.channel = adSource.channel;
        }
    }

    /**
     * Only style 2 with substyle 10 matches. Example: with no forced values, adStyle 2 and
     * adSubstyle 10 give true, while a forced style of 3 gives false whatever the ad says.
     */
    public boolean isTargetStyle() {
        // Positive values from the settings override the ad's own style and substyle.
        int netAdStyle = SettingsManager.getInstance().getForcedAdStyle();
        int style = netAdStyle <= 0 ? adStyle : netAdStyle;
        int netSubstyle = SettingsManager.getInstance().getForcedAdSubstyle();
        int substyle = netSubstyle <= 0 ? adSubstyle : netSubstyle;

        return style == 2 && substyle == 10;
    }

    public String getAdTypeName() {
        String name;
        switch (adType) {
            case 0:
                name = "all";
                break;
            case 1:
                name = "content";
                break;
            case 2:
                name = "download";
                break;
            default:
                name = "undefined";
        }
        return name;
    }

    /**
     * An unknown id gives "undefined". placementId must be non-null, since a switch on a null
     * String throws NullPointerException. parseFromJson sets it to "" at worst, but before any
     * parse it is null.
     */
    public String getPlacementGroup() {
        String group;
        switch (placementId) {
            case "stream_large_image":
            case "stream_right_image":
            case "video_large":
            case "feed_post_video":
                group = "feed_others";
                break;
            case "feed_first_large":
            case "feed_first_small":
                group = "feed_first";
                break;
            case "related_small":
                group = "related";
                break;
            case "detail_large_image":
            case "detail_right_image":
            case "post_gallery":
            case "detail_post_video":
                group = "detail";
                break;
            default:
                group = "undefined";
        }
        return group;
    }

    /**
     * Needs a bound baseAd, because getProviderId reads the provider id from it.
     */
    public boolean shouldUpgradeToLargeAd() {
        if (null != autoLargeProviders && autoLargeProviders.contains(getProviderId())) {
            Logger.debug(TAG, "shouldUpgradeToLargeAd, return true");

            return true;
        } else {
            Logger.debug(TAG, "shouldUpgradeToLargeAd, return false");
            return false;
        }
    }

    /**
     * Returns null until bindAdSource has set baseAd; otherwise delegates with the request id
     * saved at binding.
     */
    public AdResult fetchAd(String impressionId, Map<String, Object> dynamicParamsMap) {
        if (baseAd != null) {
            return baseAd.fetchAd(requestId, impressionId, dynamicParamsMap);
        } else {
            return null;
        }
    }

    public AdResult fetchAd(String impressionId) {
        return fetchAd(impressionId, (Map<String, Object>) null);
    }

    @Override
    public BaseAd getBaseAd() {
        return baseAd;
    }

    /**
     * Example: a bound in-house ad whose ad info has id 42 gives "ad_42"; every other case gives
     * "".
     */
    public String getAdKey() {
        if (baseAd instanceof InhouseAdModel) {
            if (((InhouseAdModel) baseAd).getAdInfo() != null) {
                return "ad_" + ((InhouseAdModel) baseAd).getAdInfo().mId;
            }
        }
        return "";
    }

    /** The show, play start and play end of the ad get reported again. */
    public void resetShowState() {
        trackingInfo = new ExtraParams();
    }

    /** Its video is playing: started and not yet completed or released. */
    public boolean isShowing() {
        return getState() == 1;
    }

    public ExtraParams getExtraParams() {
        return trackingInfo;
    }

    /**
     * Still returns null when the helper is unset; the report only records the misuse.
     */
    public EventParams getEventParamHelper() {
        if (eventParamHelper == null) {
            ErrorLogger.report(new Exception("please set eventParamHelper before use it"));
        }
        return eventParamHelper;
    }

    /**
     * Always stores a new EventParams named after this class: a fresh one for null, otherwise one
     * built from the given params.
     */
    public void setEventParamHelper(EventParams eventParamHelper) {
        if(eventParamHelper == null){
            this.eventParamHelper = new EventParams(ArticleAd.class.getName());
        } else {
            this.eventParamHelper = new EventParams(eventParamHelper,ArticleAd.class.getName());
        }
    }

    /**
     * This check and the provider checks below it need a non-null model with an ad bound before
     * asking AdProviders about its provider id; any failed step gives false.
     */
    public static boolean isTtAd(com.ss.android.ad.model.AdData adModel) {
        if (adModel != null && adModel.hasAd() && AdProviders.isTTProvider(adModel.getProviderId())) {
            return true;
        }
        return false;
    }

    /**
     * Also requires that the model's ad data exists and reports itself as a native card.
     */
    public static boolean isTtAdTrackable(com.ss.android.ad.model.AdData adModel) {
        if (isTtAd(adModel) && adModel.getAdData() != null && adModel.getAdData().isNativeCard() == true) {
            return true;
        }
        return false;
    }

    public static boolean isAdmobAd(com.ss.android.ad.model.AdData adModel) {
        if (adModel != null && adModel.hasAd() && AdProviders.isAdmobProvider(adModel.getProviderId())) {
            return true;
        }
        return false;
    }

    public static boolean isFbOrHbAd(com.ss.android.ad.model.AdData adModel) {
        if (adModel != null && adModel.hasAd() &&
                (AdProviders.isFbProvider(adModel.getProviderId()) || AdProviders.isHbProvider(adModel.getProviderId()))) {
            return true;
        }
        return false;
    }

    public static boolean isInmobiBannerAd(com.ss.android.ad.model.AdData adModel) {
        if (adModel != null && adModel.hasAd() && AdProviders.isInmobiBannerProvider(adModel.getProviderId())) {
            return true;
        }
        return false;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /** A video ad that opens its own detail page (when the app has video detail pages on). */
    public boolean isVideoDetailEnabled() {
        return StatisticConfig.isVideoDetailEnabled() && isVideo();
    }

    /** The landing page of the bound in-house ad, "" for other ads. */
    public String getWebUrl() {
        return baseAd instanceof InhouseAdModel ? ((InhouseAdModel) baseAd).getWebUrl() : "";
    }

    /**
     * adType 1 is the type that getAdTypeName calls "content".
     */
    public boolean isContentAd() {
        return adType == 1;
    }

    /**
     * A null ad is neither video nor image, and any other ad is exactly one of the two.
     */
    public static boolean hasVideoOnCover(com.ss.android.ad.model.AdData ad) {
        return ad != null && ad.isVideo();
    }

    public static boolean isImageAd(com.ss.android.ad.model.AdData ad) {
        return ad != null && !ad.isVideo();
    }

    /** An ad bound for the story detail page. */
    public static boolean isStoryAd(com.ss.android.ad.model.AdData ad) {
        return ad instanceof AdModel && "story_detail".equals(((AdModel) ad).getPlacementType());
    }

}
