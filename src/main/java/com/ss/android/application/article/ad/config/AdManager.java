/*
 * Holds ad switches, counters and JSON-backed objects as typed preferences in the multi-process
 * "ad_model" store, reached through one eagerly created instance. saveSettings copies the matching
 * AppSettings fields in a single bulk write. Other classes read values straight from the public
 * pref fields; for example, AdLoader reads preloadFeedFirstAdAhead, adApiConfigs and
 * usePersonalizedAds.
 */
package com.ss.android.application.article.ad.config;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.ad.manager.AdSceneConfigs;
import com.ss.android.application.article.adsymphony.util.InterstitialAdHelper;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

public class AdManager extends MultiProcessSharedPrefModel {
    /**
     * Created when the class loads, so getInstance needs no lock and never returns null.
     */
    private static AdManager instance = new AdManager();
    public BoolPref preloadFeedFirstAdAhead = new BoolPref("preload_feed_first_ad_ahead", false);
    public BoolPref enableFacebookMediaView = new BoolPref("enable_facebook_ad_using_media_view", true);
    public BoolPref enableGoogleMediaView = new BoolPref("enable_google_ad_using_media_view", false);

    public BoolPref oldSplashImageClearedSecond = new BoolPref("old_splash_image_cleared_second", false);
    public BoolPref enableFbPostVideoAdPrediction = new BoolPref("enable_fb_post_video_ad_prediction", false);

    public BoolPref enablePreloadVideoAd = new BoolPref("enable_preload_video_ad", true);
    /**
     * Both integer prefs return these defaults until saveSettings stores values from settings.
     */
    public IntPref adPostPatchMinVideoLength = new IntPref("ad_postpatch_min_video_length", 10);
    public IntPref adPostPatchLoadAdOpportunity = new IntPref("ad_postpatch_load_ad_opportunity", 80);

    public StringPref adJsActLogUrl = new StringPref("js_actlog_url", null);
    /**
     * Defaults to an empty list, so readers iterating the value get no entries rather than null
     * when nothing has been saved.
     */
    public ObjectPref<List<AdApiConfig>> adApiConfigs = new ObjectPref<>(
            "ad_api_config", new ArrayList<>(),
            new TypeTokenProvider<List<AdApiConfig>>() {
                @Override
                protected TypeToken<List<AdApiConfig>> getTypeToken() {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // List<AdApiConfig>, which erasure would lose with a plain Class.
                    return new TypeToken<List<AdApiConfig>>() {
                    };
                }
            });

    public BoolPref feedVideoAdShowControlBar = new BoolPref("feed_video_ad_show_control_bar", true);

    public IntPref fbAdEnableIntensiveStyle = new IntPref("fb_ad_enable_intensive_style", 0);
    public BoolPref usePersonalizedAds = new BoolPref("use_personalized_ads", true);
    public IntPref enterBackgroundTimes = new IntPref("enter_background_times", 0);
    public IntPref detailToFeedTimes = new IntPref("detail_to_feed_times", 0);
    /**
     * Both timestamp prefs start as InterstitialAdHelper.UNSET; saveSettings does not write them
     * or the two counters above.
     */
    public IntPref preEnterBackgroundTime = new IntPref("pre_enter_background_time",
        InterstitialAdHelper.UNSET);
    public IntPref preDetailToFeedTime = new IntPref("pre_detail_to_feed_time",
        InterstitialAdHelper.UNSET);
    public LongPref preRecodeDate = new LongPref("pre_recode_date", 0L);
    private ObjectPref<AdData> adData = new ObjectPref<>("ad_data", new AdData(),
            new TypeTokenProvider<AdData>() {
                @Override
                protected TypeToken<AdData> getTypeToken() {
                    return new TypeToken<AdData>() {
                    };
                }
            }
    );

    private ObjectPref<AdSceneConfigs> sceneConfigs = new ObjectPref<>("ad_scene_configs",
            new AdSceneConfigs(), new TypeTokenProvider<AdSceneConfigs>() {
                @Override
                protected TypeToken<AdSceneConfigs> getTypeToken() {
                    return new TypeToken<AdSceneConfigs>() {
                    };
                }
            });

    public static AdManager getInstance() {
        return instance;
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "ad_model";
    }

    @Override
    protected void onMigrate(int oldVersion) {

    }

    private AdManager() {
    }

    /**
     * All puts share the one editor from bulk, so they are written together. Fields not listed
     * here, such as the counters, the splash flag, personalization and scene configs, keep their
     * stored values.
     */
    public void saveSettings(final AppSettings settings) {
        bulk(new BulkWriter() {
            @Override
            public void run(Editor editor) {
                preloadFeedFirstAdAhead.put(settings.preloadFeedFirstAdAhead, editor);
                enableFacebookMediaView.put(settings.enableFbMediaView, editor);
                enableGoogleMediaView.put(settings.enableAdMobMediaView, editor);
                enableFbPostVideoAdPrediction.put(settings.enableFbPostVideoAdPrediction, editor);
                enablePreloadVideoAd.put(settings.enablePreloadVideoAd, editor);
                adPostPatchMinVideoLength.put(settings.adPostPatchMinVideoLength, editor);
                adPostPatchLoadAdOpportunity.put(settings.adPostPatchLoadAdOpportunity, editor);
                adJsActLogUrl.put(settings.adJsActLogUrl, editor);
                adApiConfigs.put(settings.mAdApiConfigs, editor);
                feedVideoAdShowControlBar.put(settings.feedVideoAppAdShowControlBar, editor);

                // When settings.mAdData is null, both fbAdEnableIntensiveStyle and adData keep
                // their previous values instead of being cleared.
                if (settings.mAdData != null) {
                    fbAdEnableIntensiveStyle.put(settings.mAdData.fbAdEnableIntensiveStyle, editor);
                }

                if (settings.mAdData != null) {
                    adData.put(settings.mAdData, editor);
                }
            }
        });
    }

    /**
     * Returns the stored object, or the default new AdData() when nothing has been saved.
     */
    public AdData getAdData() {
        return adData.get();
    }

    /**
     * Scene configs are not written by saveSettings; the stored value or a default AdSceneConfigs
     * comes back.
     */
    public AdSceneConfigs getSceneConfigs() {
        return sceneConfigs.get();
    }
}
