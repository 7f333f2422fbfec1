/*
 * Holds the settings the server sends as one JSON object: each public field is bound by Gson to
 * the key named in its SerializedName annotation, and each nested static class stands for one JSON
 * sub-object. Entry is the static parse method, which turns the JSONObject back into text, lets
 * the Gson instance from GsonProvider fill a new AppSettings, and then fills adConfigs by hand
 * from the ad_config array. Gson builds each object through its no-argument constructor, so field
 * initializers act as defaults for missing keys, while boxed fields without an initializer stay
 * null and need a null check before unboxing. ShortcutsConfig is the one part with behavior: it
 * turns its entries into Android ShortcutInfo objects by loading each icon through
 * GlideImageLoader and collecting the results with RxJava.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.ad.AdConfig;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.config.AdApiConfig;
import com.ss.android.application.article.ad.config.AdData;
import com.ss.android.buzz.ToggleConfig;
import com.ss.android.framework.locale.SettingLocaleEntity;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.feed.FeedActions;
import com.ss.android.nativeprofile.TopTab;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every field is public and mutable, and within this class only parse and Gson write them. A new
 * field needs a JSON key that no other field here already uses, because Gson refuses to
 * deserialize a class that declares the same JSON name twice.
 */
public class AppSettings {

    /**
     * Gson reads the element type from the field's generic signature, so each array entry becomes
     * a SettingLocaleEntity; the list is null when "locales" is missing.
     */
    @SerializedName("locales")
    public List<SettingLocaleEntity> availableLocales;

    /**
     * Filled independently of availableLocales, so either list can be present while the other is
     * null.
     */
    @SerializedName("alert_available_locales")
    public List<SettingLocaleEntity> alertAvailableLocales;

    /**
     * The Java name differs from the key; Gson binds by the annotation, so renaming the field is
     * harmless but changing the string changes which key is read.
     */
    @SerializedName("feed_actions")
    public FeedActions feedListActions;

    /**
     * Boxed Long, so a missing server_time reads as null rather than 0.
     */
    @SerializedName("server_time")
    public Long serverTime;
    @SerializedName("server_user_id")
    public String serverUserId;
    @SerializedName("js_url")
    public String jsUrl;
    @SerializedName("js_md5")
    public String jsMd5;
    @SerializedName("js_version")
    public Integer jsVersion;
    /**
     * Key is js_actlog_url; the ad prefix exists only in the Java name.
     */
    @SerializedName("js_actlog_url")
    public String adJsActLogUrl;


    @SerializedName("releech_timeout")
    public Integer releechTimeout;

    /**
     * The key carries "error", which the field name drops; look the setting up by the key, not the
     * field.
     */
    @SerializedName("upload_leech_error_detail_probability")
    public Integer uploadLeechDetailProbability;

    /**
     * Null when gecko_config is missing, so both this reference and the inner enable flag need
     * null checks.
     */
    @SerializedName("gecko_config")
    public GeckoSetting geckoSetting;

    /**
     * Static so Gson can create it without an enclosing AppSettings instance, the same reason
     * every nested class here is static.
     */
    public static class GeckoSetting {
        @SerializedName("enable")
        public Boolean enable;
        /**
         * Gson fills a Set field with a LinkedHashSet, keeping JSON order and collapsing
         * duplicates: ["a","b","a"] gives two channels, a and b.
         */
        @SerializedName("channels")
        public Set<String> channels;
    }

    @SerializedName("ab_version")
    public String mAbVersion;

    @SerializedName("impression_policy")
    public Integer impressionPolicy;
    /**
     * Float keeps fractional values exactly as sent; this class does no scaling or range check on
     * the percent.
     */
    @SerializedName("impression_min_visibility_percent")
    public Float impressionMinVisibilityPercent;
    @SerializedName("disable_impression_rely_on_event_v1")
    public Boolean mDisableImpressionRelyOnEventV1;

    /**
     * Typed Integer, so the server must send a number; a JSON true or false here makes Gson throw
     * and the whole parse call fails.
     */
    @SerializedName("default_show_video_tab")
    public Integer defaultShowVideoTab;

    @SerializedName("enable_net_speed_test")
    public Boolean enableNetSpeedTest;
    @SerializedName("enable_net_channel_select")
    public Boolean enableNetSelectChannel;
    @SerializedName("net_sdk_type")
    public Integer netSdkType;
    /**
     * Integer, unlike the Boolean network flags around it, so it follows the number-only rule of
     * the other Integer switches.
     */
    @SerializedName("use_ok_http")
    public Integer useOkHttp;
    @SerializedName("ping_google")
    public Boolean pingGoogle;


    /**
     * allow_permanent_notify and permanent_notify_enable are separate keys kept side by side;
     * nothing in this class combines them.
     */
    @SerializedName("allow_permanent_notify")
    public Integer allowPermanentNotify;
    @SerializedName("permanent_notify_enable")
    public Integer permanentNotifyEnable;
    @SerializedName("enable_send_screen_state_event")
    public Boolean enableSendScreenStateEvent;
    @SerializedName("notify_fresh_period")
    public Integer notifyFreshPeriod;
    /**
     * This and the three interval keys below are independent Integers, each null when its key is
     * missing.
     */
    @SerializedName("permanent_notify_refresh_count")
    public Integer permanentNotifyRefreshCount;
    @SerializedName("permanent_notify_wifi_refresh_interval")
    public Integer permanentNotifyWifiRefreshInterval;
    @SerializedName("permanent_notify_mobile_refresh_interval")
    public Integer permanentNotifyMobileRefreshInterval;
    @SerializedName("permanent_notify_replace_interval")
    public Integer permanentNotifyReplaceInterval;


    @SerializedName("max_notify_count")
    public Integer maxNotifyCount;
    @SerializedName("article_expire_seconds")
    public Integer articleExpireSeconds;

    @SerializedName("default_local_push_retry_interval")
    public Long defaultLocalPushRetryInterval;
    @SerializedName("default_local_push_interval")
    public Long defaultLocalPushInterval;
    /**
     * Key push_msg_group maps to a field ending in Enable; it is an Integer, so the server sends a
     * number for it.
     */
    @SerializedName("push_msg_group")
    public Integer pushMsgGroupEnable;
    @SerializedName("push_detail_back_strategy")
    public Integer pushDetailBackStrategy;


    @SerializedName("enable_local_push")
    public Boolean enableLocalPush;

    @SerializedName("http_referer")
    public String httpReferer;

    /**
     * Key is key_user_retrofit_flag; the field name shortens it.
     */
    @SerializedName("key_user_retrofit_flag")
    public Boolean useRetrofitFlag;

    @SerializedName("flag_switch_http")
    public Boolean useHttp;

    @SerializedName("allow_html_video")
    public Integer allowHtmlVideo;

    @SerializedName("play_embedded_video_with_native")
    public Boolean playEmbeddedVideoWithNative;

    /**
     * Integer named disabledInfoLayout, read from disable_article_info_layer.
     */
    @SerializedName("disable_article_info_layer")
    public Integer disabledInfoLayout;

    /**
     * Long here while refreshTokenJobInterval below is Integer; the two are read by separate type
     * adapters and can both be null.
     */
    @SerializedName("upload_gcm_token_interval")
    public Long uploadGcmTokenInterval;

    @SerializedName("refresh_token_job_interval")
    public Integer refreshTokenJobInterval;

    @SerializedName("update_badge_interval")
    public Long updateBadgeInterval;

    @SerializedName("category_tip_interval")
    public Integer categoryTipInterval;

    @SerializedName("max_guide_count")
    public Integer maxGuideCount;

    @SerializedName("category_refresh_interval")
    public Integer categoryRefreshInterval;

    @SerializedName("category_force_stream_interval")
    public Integer categoryForceStreamInterval;

    @SerializedName("use_async_mediaplayer")
    public Boolean useAsyncMediaPlayer;

    @SerializedName("use_ijk_mediaplayer")
    public Boolean useIjkMediaplayer;

    /**
     * Read from key_new_detail_flag; the Activity wording appears only in the Java name.
     */
    @SerializedName("key_new_detail_flag")
    public Boolean useNewDetailActivity;

    @SerializedName("enable_preload_video_ad")
    public Boolean enablePreloadVideoAd;

    @SerializedName("preload_feed_first_ad_ahead")
    public Boolean preloadFeedFirstAdAhead;

    @SerializedName("feed_video_ad_show_control_bar")
    public Boolean feedVideoAppAdShowControlBar;

    @SerializedName("enable_facebook_ad_using_media_view")
    public Boolean enableFbMediaView;

    @SerializedName("enable_google_ad_using_media_view")
    public Boolean enableAdMobMediaView;

    @SerializedName("enable_fb_post_video_ad_prediction")
    public Boolean enableFbPostVideoAdPrediction;

    @SerializedName("uninstall_survey_url")
    public String uninstallSurveyUrl;

    @SerializedName("enable_buzz_intro")
    public Boolean enableBuzzIntro;

    /**
     * Primitive int, so a missing key leaves 0 instead of null, unlike the boxed fields around it.
     */
    @SerializedName("ugc_record_max_time")
    public int ugcRecordMaxTime;

    @SerializedName("use_mediaplayer_type")
    public Integer useMediaPlayerType;

    @SerializedName("enable_swipe_to_next")
    public Boolean enableSwipeToNext;

    @SerializedName("swipe_to_related")
    public Boolean swipeToRelated;

    @SerializedName("gif_click_to_detail")
    public Integer gifClickToDetail;

    @SerializedName("gif_autoplay_default_pref")
    public Integer gifAutoPlayDefaultPref;

    @SerializedName("gif_autoplay_settings")
    public Boolean showGifAutoPlaySetting;

    @SerializedName("video_autoplay_default_pref")
    public Integer videoAutoPlayDefaultPref;

    /**
     * The four lbs_ keys map to location names; uploadIntervalSec comes from lbs_sync_interval.
     */
    @SerializedName("lbs_flags")
    public Integer locationFlags;
    @SerializedName("lbs_sync_interval")
    public Integer uploadIntervalSec;
    @SerializedName("lbs_locate_interval")
    public Integer locationLocateIntervalSec;
    @SerializedName("lbs_alert_interval")
    public Integer locationAlertIntervalSec;

    @SerializedName("article_detail_titlebar_style")
    public Integer articleDetailTitlebarStyle;

    @SerializedName("detail_title_bar_auto_fold")
    public Boolean detailTitleBarAutoFold;

    @SerializedName("enable_search_suggestion")
    public Integer searchSuggestionEnable;

    @SerializedName("enable_search_trending")
    public Integer enableSearchTrending;

    @SerializedName("video_cache_max_size")
    public Integer videoCacheMaxSize;

    @SerializedName("video_cache_switch")
    public Boolean videoCacheOn;

    @SerializedName("http_protocol_policy")
    public Integer httpProtocolPolicy;

    @SerializedName("stream_title_lines_strategy")
    public Integer streamLinesStrategy;

    /**
     * Declared as String, so readers compare text rather than a boolean.
     */
    @SerializedName("show_category_scroll_animation")
    public String showCategoryScrollAnimation;

    @SerializedName("use_appsetting_model")
    public Boolean useAppsettingModel;

    @SerializedName("preload_count_min")
    public Integer preloadCountMin;

    @SerializedName("preload_count_max")
    public Integer preloadCountMax;

    @SerializedName("preload_count_normal")
    public Integer preloadCountNormal;

    @SerializedName("preload_channel")
    public Integer preloadChannel;

    @SerializedName("debug_stream_net_error_cnt")
    public Integer debugStreamNetErrorCnt;

    @SerializedName("gcm_wake_job_interval")
    public Integer gcmWakeJobInterval;

    @SerializedName("lazy_load_policy")
    public Integer lazyLoadPolicy;


    @SerializedName("float_instant_view_guide_text")
    public String floatInstantViewGuideText;
    @SerializedName("instant_view_guide_text")
    public String instantViewGuideText;
    @SerializedName("instant_view_switch_text")
    public String instantViewSwitchText;
    @SerializedName("instant_view_text")
    public String instantViewText;
    @SerializedName("instant_view_check_box_count")
    public Integer instantViewCheckboxCount;
    @SerializedName("instant_view_check_box_default")
    public Integer instantViewCheckboxDefault;
    @SerializedName("instant_view_check_box_text")
    public String instantViewCheckboxText;
    @SerializedName("instant_view_check_box_cancel_max_count")
    public Integer instantViewCheckboxCancelMaxCount;

    @SerializedName("intercept_urls")
    public List<String> interceptUrls;
    @SerializedName("fix_imm_memory_leak")
    public Integer fixImmMemoryLeak;
    @SerializedName("tweak_webview_drawing_cache")
    public Integer tweakWebviewDrawingCache;
    @SerializedName("image_loader_type")
    public Integer imageLoaderType;
    /**
     * Field spelling differs from the traffic_track_interval_sec key; binding goes by the
     * annotation.
     */
    @SerializedName("traffic_track_interval_sec")
    public Integer traffixTrackIntervalSec;


    @SerializedName("event_v3_white_list")
    public List<String> mEventV3WhiteList;

    @SerializedName("show_language_select_alert")
    public Integer showLanguageSelectAlert;

    @SerializedName("show_language_switch")
    public Integer showLanguageSwitch;

    @SerializedName("hot_comment_show_style")
    public Integer showHotCommentType;
    @SerializedName("show_category_red_dot")
    public Integer mShowCategoryRedDot;

    @SerializedName("timer_task_strategy")
    public Integer timerTaskStrategy;

    @SerializedName("auto_play_next_video_new_default")
    public Boolean autoPlayNextVideoDefault;

    /**
     * Starts as a default FontSetting, so it is non-null after parse when font_setting is missing,
     * and also when parse gets a null JSONObject.
     */
    @SerializedName("font_setting")
    public FontSetting fontSetting = new FontSetting();

    /**
     * When font_setting is present but only partly filled, the missing inner key keeps its
     * initializer: {"font_size":18} gives size 18 with style "medium".
     */
    public static class FontSetting {
        @SerializedName("font_style")
        public String fontStyle = "medium";
        @SerializedName("font_size")
        public int fontSize = 16;

        /**
         * Size comes first in the arguments, the reverse of the field order; both fields are
         * assigned with no validation.
         */
        public void setFont(int fontSize, String fontStyle) {
            this.fontStyle = fontStyle;
            this.fontSize = fontSize;
        }
    }

    @SerializedName("ui_style")
    public String uiStyle;

    @SerializedName("ui_style_feed_image_position")
    public Integer uiStyleFeedImagePosition;

    /**
     * Key ui_feed_newsinfoview_policy; read as a number.
     */
    @SerializedName("ui_feed_newsinfoview_policy")
    public Integer mFeedNewsInfoView;

    @SerializedName("video_avator_click_jump_type")
    public Integer mFeedAvatorClickType;

    /**
     * Elements are untyped, so Gson produces maps, lists, strings, booleans and Double for
     * numbers: [1,"x"] becomes [1.0, "x"].
     */
    @SerializedName("report_options")
    public List<Object> articleReportOptions;

    @SerializedName("tab_layout_md_design")
    public Boolean useTabLayoutMdDesign;

    @SerializedName("detail_report_type")
    public Integer detailReportType;

    @SerializedName("detail_report_text")
    public String detailReportText;

    @SerializedName("detail_web_preload")
    public Integer mWebPreload;

    /**
     * Primitive int, so a missing key gives 0, not null.
     */
    @SerializedName("detail_page_digview_style")
    public int mDetailDigViewStyle;

    /**
     * An "enable" setting held as int; a missing key gives 0.
     */
    @SerializedName("detail_enable_follow_recommends")
    public int mEnableDetailFollowRecommends;

    @SerializedName("enable_not_disturb_user_at_night")
    public Boolean mEnableNotDisturbUserAtNight;


    /**
     * Field name spelled as it stands; the key is ttnet_disable_gzip.
     */
    @SerializedName("ttnet_disable_gzip")
    public Boolean mTtnetDisbaleGzip;

    @SerializedName("enable_safe_guard")
    public Boolean enableSafeGuard;

    @SerializedName("http_event_config")
    public HttpEventConfig httpEventConfig;


    /**
     * Each property name of the JSON object becomes a map key, and its value is read as an
     * AppLog.EventFilter.
     */
    @SerializedName("app_events_blacklist")
    public Map<String, AppLog.EventFilter> appEventsBlackList;
    @SerializedName("thumbnail_show_style")
    public Integer thumbNailShowType;
    @SerializedName("double_video_v410_style")
    public Integer doubleVideoV410Style;
    @SerializedName("video_channel_v410_type")
    public Boolean newVideoV410Type;

    @SerializedName("hide_explore_follow_entry")
    public Boolean hideExploreFollowEntry;

    /**
     * Boxed, so a missing key is null, whereas mVideoSoundEnableShow below is primitive and falls
     * back to false.
     */
    @SerializedName("show_video_volumn_icon")
    public Boolean showVideoVolumnIcon;
    @SerializedName("video_sound_icon_show")
    public boolean mVideoSoundEnableShow;
    /**
     * Same element type that RefreshHintAnimation.parseList reads from a string; here Gson fills
     * it straight from the settings object.
     */
    @SerializedName("refresh_hint_animation")
    public List<RefreshHintAnimation> refreshHintAnimations;

    @SerializedName("bottom_tab_refresh_tip")
    public BottomTabRefreshTip bottomTabRefreshTip;

    @SerializedName("feed_refresh_tip_display")
    public Integer feedRefreshTipShowHide;

    @SerializedName("last_read_refresh")
    public Integer lastReadRefreshEnable;

    @SerializedName("tab_badge_style")
    public TabBadgeStyle tabBadgeStyle;

    @SerializedName("login_popup")
    public LoginPopup loginPopup;

    /**
     * Gson builds a list that keeps the JSON array order.
     */
    @SerializedName("login_platform_order")
    public List<String> loginPlatformOrder;

    @SerializedName("login_newsletter_checkbox")
    public Integer showLoginNewsletterCheckbox;

    @SerializedName("video_tab_tips")
    public VideoTabTips videoTabTips;

    @SerializedName("profile_tabs")
    public ProfileTabs mProfileTabsSetting;

    @SerializedName("enable_lock_screen")
    public Boolean mEnableLockScreen;
    @SerializedName("skip_login_config")
    public SkipLoginConfig skipLoginConfig;


    /**
     * Holds only the url_rules list; its enclosing field is null when http_event_config is
     * missing.
     */
    public static class HttpEventConfig {
        @SerializedName("url_rules")
        public List<AppLog.UrlRule> urlRules;
    }

    /**
     * Worked case: parse(null) returns defaults, with fontSetting.fontSize 16, shareApkToggle
     * true, videoDefaultResolution -1 and adConfigs null. A value of the wrong JSON type makes
     * Gson throw, and parse does not catch it.
     */
    public static AppSettings parse(JSONObject json) {
        // Starting from a fresh instance is what gives a null argument the field defaults instead
        // of a null result.
        AppSettings settings = new AppSettings();
        if (json != null) {
            // Replaces the default instance completely rather than merging into it; toString
            // re-serializes the JSONObject because Gson reads text here.
            settings = GsonProvider.getGson().fromJson(json.toString(), AppSettings.class);
            // ad_config is not bound by any annotated field, so Gson skips it; optJSONArray yields
            // null when the key is missing or is not an array.
            settings.adConfigs = AdConfig.parseList(json.optJSONArray("ad_config"));
        }
        return settings;
    }


    @SerializedName("close_active_push_alert")
    public Integer closeActivePushAlert;


    /**
     * Integer here, while push_sdk_shut_push_onstop_service further down is a separate Boolean
     * key.
     */
    @SerializedName("shut_push_on_stop_service")
    public Integer shutPushOnStopService;

    @SerializedName("push_enable_send_gcm_heart_beat")
    public Boolean mPushEnableSendGcmHeartBeat;

    @SerializedName("main_page_back_strategy")
    public Integer mainPageBackPressed;

    @SerializedName("related_page_back_press_option")
    public Integer mRelatedBackOption;

    @SerializedName("related_show_top_image_article")
    public Boolean relatedTopImageArticle;

    @SerializedName("related_show_top_image_video")
    public Boolean relatedTopImageVideo;

    /**
     * Starts at -1, so a missing key reads as -1 rather than 0.
     */
    @SerializedName("video_default_resolution")
    public int videoDefaultResolution = -1;

    /**
     * Primitive boolean read from enable_ugc_photo; missing means false.
     */
    @SerializedName("enable_ugc_photo")
    public boolean mEnablePhotoUgcInCommunity;

    @SerializedName("show_topic_tab")
    public boolean mShowTopicTabInCommunity;

    /**
     * Field name differs from the helo_ key it reads.
     */
    @SerializedName("helo_contact_select_max_num")
    public Integer mBuzzContactMaxSelectNumber;

    @SerializedName("buzz_invite_whatsapp_redtips_interval")
    public Integer mInviteWhatsAppRedTipsInterval;

    @SerializedName("allow_settings_notify_enable")
    public Integer allowSettingsNotifyEnable;

    /**
     * Explicit 0, the same as Java's default for an int.
     */
    @SerializedName("share_icon_style_450")
    public int mShareIconStyle450 = 0;

    @SerializedName("share_action_list_with_region")
    public boolean mShareActionListWithRegion;

    @SerializedName("stories_tab_float_window")
    public StoriesFloatWindowGuide mStoriesFloatWindowGuide;
    @SerializedName("stories_tab_red_dot")
    public StoriesRedDotGuide mStoriesRedDotGuide;

    /**
     * Primitive with an explicit false, so missing and false cannot be told apart.
     */
    @SerializedName("fbstory_share_image")
    public boolean mFbStoryShareImage = false;

    /**
     * Boxed but starting at false, so it is non-null when the key is missing; it still becomes
     * whatever the server sends.
     */
    @SerializedName("upload_contacts_enable")
    public Boolean uploadContactsEnable = false;

    @SerializedName("close_setting_tip_show_max_times")
    public Integer mCloseSettingTipShowMaxTimes;

    /**
     * Uses the fully qualified type although ToggleConfig is imported; both name the same class.
     */
    @SerializedName("buzz")
    public com.ss.android.buzz.ToggleConfig buzzSettings;

    @SerializedName("ugc_config")
    public com.ss.android.buzz.BuzzConfigPrefs.PublishConfig ugcConfig;

    /**
     * Explicit null, the same as leaving it uninitialized.
     */
    @SerializedName("buzz_ugc_bottom_guide_setting")
    public com.ss.android.buzz.guide.setting.GuideSetting ugcbottomguidesetting = null;

    @SerializedName("helo_update_config")
    public com.ss.android.buzz.BuzzConfigPrefs.UpdateConfig mHeloUpdateConfig = null;

    @SerializedName("buzz_thumbnail_load")
    public boolean buzzThumbnailEnable = false;

    @SerializedName("video_share_dialog_whatsapp")
    public boolean enableOfVideoShareDialogWhatsapp = false;

    @SerializedName("fullscreen_video_share_icon")
    public boolean mExposeFullScreenShareIcon = false;
    @SerializedName("feed_video_share_icon")
    public boolean mExposeVideoShareIcon = false;
    @SerializedName("play_blast_settings")
    public boolean mPlayBlastSettings = false;
    @SerializedName("escaped_detail_show_shares")
    public boolean mShowDetailHeaderShares = false;
    /**
     * Read from one_key_share_to_platform as an int; missing gives 0.
     */
    @SerializedName("one_key_share_to_platform")
    public int mSilentShareToPlatformTrigger = 0;
    @SerializedName("whatsapp_share_image")
    public boolean mWhatsAppShareImage = false;
    /**
     * Field name differs from ui_detail_function_title_policy; binding is by the key.
     */
    @SerializedName("ui_detail_function_title_policy")
    public int mDetaiNatantPolicy = 0;
    @SerializedName("ui_detail_video_title_fold_policy")
    public int mDetailTitleFoldPolicy = 0;
    @SerializedName("ug_invite_friends")
    public boolean enableOfUgInvite = false;

    @SerializedName("ugc_title_menu_style")
    public Integer ugcTitleMenuStyle;

    @SerializedName("lucky_draw_config")
    public com.ss.android.buzz.BuzzConfigPrefs.LuckyDrawConfig mLuckyDrawConfig = null;

    @SerializedName("helo_ugc_new_strategy_switch")
    public boolean mHeloUgcStrategy = false;

    /**
     * Starts at true, so a missing key reads as enabled, unlike most Boolean fields here.
     */
    @SerializedName("apk_share_toggle")
    public Boolean shareApkToggle = true;

    /**
     * Null when apk_share_strategy is missing; only an object the server sends gets the 0 defaults
     * of interval and count.
     */
    @SerializedName("apk_share_strategy")
    public ApkShareStrategy mApkShareStrategy;

    /**
     * Empty string by default, so readers get "" rather than null when the key is missing.
     */
    @SerializedName("share_apk_title")
    public String shareApkTitle = "";

    @SerializedName("share_apk_name")
    public String shareApkName = "";

    /**
     * Both fields are primitive ints, so keys missing inside a present object give 0.
     */
    public static class ApkShareStrategy {
        /**
         * Explicit no-argument constructor through which Gson builds the object.
         */
        public ApkShareStrategy() {
        }

        @SerializedName("apk_share_enable_interval")
        public int interval;
        @SerializedName("apk_share_enable_interval_count")
        public int count;
    }

    /**
     * The defaults below apply only when helo_share_strategy is present; a missing key leaves
     * mShareStrategy null.
     */
    public static class ShareStrategy {
        public ShareStrategy() {
        }

        /**
         * 60 times 1440 is 86,400 seconds, one day. The L suffix is needed because an int product
         * could not be boxed into a Long field.
         */
        @SerializedName("share_trigger_time_span_in_s")
        public Long timeSpan = 60 * 1440L;
        /**
         * A count of 0 is the default when the key is missing.
         */
        @SerializedName("share_trigger_count_threshold")
        public int count = 0;
        @SerializedName("share_trigger_prob_in_percent")
        public int probInPercent = 0;
    }

    /**
     * Boxed with a false default, non-null unless the server sends null.
     */
    @SerializedName("helo_ugc_enable_new_badge")
    public Boolean ugcFABBadgeEnable = false;

    /**
     * Null when the key is missing, so the ShareStrategy defaults do not apply then.
     */
    @SerializedName("helo_share_strategy")
    public ShareStrategy mShareStrategy;

    @SerializedName("show_ugc_me_tab_tip")
    public Boolean showUgcMeTabTip;

    @SerializedName("me_tab_ugc_tips_guide")
    public UgcMeTabGuide ugcMeTabGuideSetting;

    @SerializedName("feed_ugc_tips_guide")
    public UgcFeedGuide ugcFeedGuideSetting;

    @SerializedName("show_me_tab_record_video")
    public Boolean showMeTabRecordVideo;

    @SerializedName("show_title_bar_record_video")
    public Boolean showTitleBarRecordVideo;

    /**
     * Typed element list, unlike report_options, which is read as untyped objects.
     */
    @SerializedName("feed_report_list")
    public List<com.ss.android.application.article.report.ReportItem> feedReportOptions;

    @SerializedName("ugc_tab_tips_guide")
    public com.ss.android.application.ugc.tips.UgcTabTipsSetting bottomTabUgcShowGuide;

    @SerializedName("show_ugc_tab")
    public Boolean showBottomTabUgc;

    /**
     * Explicit null default; the object exists only when the server sends buzz_feed_card_prefetch.
     */
    @SerializedName("buzz_feed_card_prefetch")
    public com.ss.android.buzz.BuzzConfigPrefs.CardPrefetchConfig buzzFeedPrefetchSetting = null;

    @SerializedName("picture_load_event_config")
    public com.ss.android.application.app.glide.business.event.PictureLoadEventSetting glideEventSetting = null;

    /**
     * Primitive false when missing.
     */
    @SerializedName("buzz_feed_image_preload")
    public boolean feedImgPreloadEnable = false;

    @SerializedName("apk_download_config")
    public com.ss.android.buzz.BuzzConfigPrefs.ApkDownloadConfig apkDownloadSetting = null;

    @SerializedName("share_templates")
    public ShareTemplates shareTemplates;

    @SerializedName("share_short_link_config")
    public ShareShortLinkConfig shareShortLinkConfig;
    @SerializedName("ug_invite_friends_new_page_enable")
    public boolean inviteFriendsNewPageEnable = false;

    @SerializedName("share_direct_guide")
    public ShareDirectGuide shareDirectGuide;
    @SerializedName("share_whatsapp_suffix")
    public ShareWhatsappSuffix shareWhatsappSuffix;

    @SerializedName("share_banner_cell_switcher")
    public boolean shareBannerCellSwitcher = false;

    /**
     * Bound by Gson, unlike adConfigs, which parse fills by hand.
     */
    @SerializedName("ad_api_config")
    public List<AdApiConfig> mAdApiConfigs;

    @SerializedName("ad_data")
    public AdData mAdData;
    /**
     * No annotation: parse overwrites it from the ad_config array, so it is not filled when an
     * AppSettings is built by Gson outside parse.
     */
    public List<AdConfig> adConfigs;

    @SerializedName("ad_postpatch_load_ad_opportunity")
    public int adPostPatchLoadAdOpportunity;

    @SerializedName("ad_postpatch_min_video_length")
    public int adPostPatchMinVideoLength;

    /**
     * Boxed Long, null when missing.
     */
    @SerializedName("splash_delay_time")
    public Long splashDelayTime;

    @SerializedName("article_host_list")
    public List<String> articleHostList;

    @SerializedName("article_content_host_list")
    public List<String> articleContentHostList;

    @SerializedName("comment_upload_pic_enable")
    public boolean mEnableUploadPic;

    @SerializedName("comment_upload_gif_enable")
    public boolean mEnableUploadGif;

    @SerializedName("article_comment_tips")
    public CommentTips mCommentTipsSetting;

    /**
     * Explicit null; an empty JSON array would give an empty list instead.
     */
    @SerializedName("kol_recommend_language_list")
    public List<String> kolRecommendLanguageList = null;

    @SerializedName("show_follow_tab_badge")
    public boolean showFollowTabBadge = false;

    /**
     * Primitive, so false when missing.
     */
    @SerializedName("is_community_version")
    public boolean mIsCommunityVersion;

    @SerializedName("repost_input_hint")
    public String repostInputHint;

    @SerializedName("show_smart_view_switch")
    public Boolean showSmartViewSwitch;
    /**
     * Integer named like a flag; the server sends a number.
     */
    @SerializedName("ugc_bgm_enabled")
    public Integer ugcBgmEnable;

    /**
     * Field name differs from breaking_news_card_duration.
     */
    @SerializedName("breaking_news_card_duration")
    public Integer mBreakingNewsIndicatorDuration;

    @SerializedName("enable_sp_apply_optimize")
    public Boolean mEnableSpApplyOptimize;

    /**
     * Null when shortcuts_config is missing; createShortcuts can only be called on a present
     * object.
     */
    @SerializedName("shortcuts_config")
    public ShortcutsConfig shortcutsConfig;

    /**
     * Adds behavior to the data: createShortcuts turns the shortcuts list into Android
     * ShortcutInfo objects.
     */
    public static class ShortcutsConfig {
        @SerializedName("enable")
        public Boolean enable;
        /**
         * Must be non-null before createShortcuts runs, since that method reads its size and
         * iterates it.
         */
        @SerializedName("shortcuts")
        public List<ShortcutItem> shortcuts;

        /**
         * Emits one list and completes once every item's observable has finished. Items whose
         * image or build fails are dropped, so three entries with one bad image give a list of
         * two. An empty list emits the empty seed list.
         */
        public rx.Observable<List<ShortcutInfo>> createShortcuts(Context context) {
            // flatMap merges the per-item results as they finish, so the list order follows load
            // completion, not the order in the JSON. The reduce step appends each result to the
            // seed list, sized to the number of entries.
            return rx.Observable.from(shortcuts).flatMap(new rx.functions.Func1<ShortcutItem, rx.Observable<ShortcutInfo>>() {
                @Override
                public rx.Observable<ShortcutInfo> call(ShortcutItem shortcutItem) {
                    return shortcutItem.createShortcut(context);
                }
            }).reduce(new ArrayList<ShortcutInfo>(shortcuts.size()), new rx.functions.Func2<List<ShortcutInfo>, ShortcutInfo, List<ShortcutInfo>>() {
                @Override
                public List<ShortcutInfo> call(List<ShortcutInfo> shortcutInfos, ShortcutInfo shortcutInfo) {
                    // Mutates the accumulator and returns it, so no copy is made per item.
                    shortcutInfos.add(shortcutInfo);
                    return shortcutInfos;
                }
            });
        }

        /**
         * Each entry maps to one launcher shortcut.
         */
        public static class ShortcutItem {
            /**
             * The key contains a hyphen, which no Java identifier allows, so the annotation is the
             * only way to bind it.
             */
            @SerializedName("shortcut-id")
            public String shortcutId;
            @SerializedName("text")
            public String text;
            @SerializedName("img_url")
            public String imgUrl;
            /**
             * Parsed with Uri.parse into the intent below; a null deeplink throws inside map and
             * is turned into an empty result.
             */
            @SerializedName("deeplink")
            public String deeplink;

            /**
             * Errors from loading the bitmap or building the ShortcutInfo are swallowed by
             * onErrorResumeNext, which swaps in an empty observable, so failure means no emission
             * rather than an error.
             */
            public rx.Observable<ShortcutInfo> createShortcut(final Context context) {
                return GlideImageLoader.loadBitmap(context, imgUrl, false)
                        .map(new rx.functions.Func1<Bitmap, ShortcutInfo>() {
                            @Override
                            public ShortcutInfo call(Bitmap bitmap) {
                                // ShortcutInfo.Builder exists only from API level 25. The shortcut
                                // opens the deeplink with ACTION_VIEW and shows the
                                // app_shortcuts_disabled_message string when disabled.
                                return new ShortcutInfo.Builder(context, shortcutId)
                                        .setShortLabel(text)
                                        .setIcon(Icon.createWithBitmap(bitmap))
                                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
                                        .setDisabledMessage(context.getString(com.ss.android.R.string.app_shortcuts_disabled_message))
                                        .build();
                            }
                        })
                        .onErrorResumeNext(rx.Observable.<ShortcutInfo>empty());
            }
        }
    }

    /**
     * Defaults give a guide that is disabled, with frequency 86,400, 180 after launch and 8 shows.
     */
    public static class StoriesRedDotGuide {
        @SerializedName("enable")
        public boolean mEnable = false;
        @SerializedName("frequency")
        public long mFrequency = 24 * 60 * 60; //1d
        /**
         * 3 times 60 gives 180.
         */
        @SerializedName("show_after_launch_duration")
        public int mShowAfterLaunchDuration = 3 * 60;
        @SerializedName("show_number")
        public int mShowNumber = 8;
        /**
         * Primitive, so false when missing.
         */
        @SerializedName("is_always_show")
        public boolean mIsAlwaysShow;
    }

    /**
     * Defaults keep the window disabled; image_urls starts as an empty list, not null.
     */
    public static class StoriesFloatWindowGuide {
        @SerializedName("enable")
        public boolean mEnable = false;
        @SerializedName("frequency")
        public long mFrequency = 24 * 60 * 60; //1d
        @SerializedName("total_times")
        public int mTotalTimes = 3;
        /**
         * Long default of 5.
         */
        @SerializedName("duration")
        public long mDuration = 5;
        @SerializedName("show_at_launch_time")
        public int mShowAtLaunchTime = 3;
        /**
         * Non-null empty list when the key is missing.
         */
        @SerializedName("image_urls")
        public List<String> mUrls = new ArrayList<>();
        @SerializedName("content")
        public String mContent;
    }

    /**
     * Default trigger is 3 times, disabled, with no image URL.
     */
    public static class UgcMeTabGuide {
        @SerializedName("times")
        public int mShowUgcTipTimesTrigger = 3;
        @SerializedName("enable")
        public boolean mUgcMeTabGuideEnable = false;
        @SerializedName("image_url")
        public String mUrl;

        /**
         * Defaults print "mShowUgcTipTimesTrigger = 3", "mUgcMeTabGuideEnable = false" and "mUrl =
         * null" on separate lines, with no newline after the last; a null String is appended as
         * the text null.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("mShowUgcTipTimesTrigger").append(" = ").append(mShowUgcTipTimesTrigger).append('\n');
            builder.append("mUgcMeTabGuideEnable").append(" = ").append(mUgcMeTabGuideEnable).append('\n');
            builder.append("mUrl").append(" = ").append(mUrl);

            return builder.toString();
        }
    }

    /**
     * Enable is primitive false by default, with auto-dismiss 8 and trigger 3.
     */
    public static class UgcFeedGuide {
        @SerializedName("tips")
        public String mTips;
        @SerializedName("enable")
        public boolean mUgcFeedGuideEnable;
        @SerializedName("duration")
        public long mAutoDismissSeconds = 8L;
        @SerializedName("times")
        public int mShowUgcTipTimesTrigger = 3;

        /**
         * Defaults print mUgcFeedGuideEnable = false, mAutoDismissSeconds = 8,
         * mShowUgcTipTimesTrigger = 3 and mTips = null, one per line, in this order rather than
         * declaration order.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("mUgcFeedGuideEnable").append(" = ").append(mUgcFeedGuideEnable).append('\n');
            builder.append("mAutoDismissSeconds").append(" = ").append(mAutoDismissSeconds).append('\n');
            builder.append("mShowUgcTipTimesTrigger").append(" = ").append(mShowUgcTipTimesTrigger).append('\n');
            builder.append("mTips").append(" = ").append(mTips);

            return builder.toString();
        }
    }

    @SerializedName("show_ugc_task_categories")
    public List<String> mShowUgcTaskCategories;

    @SerializedName("ugc_permission_guide_title")
    public String ugcPermissionGuideTitle;

    @SerializedName("pull_to_refresh_guide")
    public PullToRefreshGuide pullToRefreshGuide;

    /**
     * Field name differs from native_escape_config.
     */
    @SerializedName("native_escape_config")
    public NativeEscapeConfig mNativeTransCodeSetting;

    /**
     * All flags default to false and all timeouts and types to 0 when the object is sent without
     * those keys.
     */
    public static class NativeEscapeConfig {
        @SerializedName("enable_preload")
        public boolean mIsPreload = false;
        @SerializedName("enable_transcode")
        public boolean mIsTransCode = false;
        @SerializedName("enable_check_net")
        public boolean mIsEnableCheckNet = false;
        @SerializedName("enable_net_4G")
        public boolean mIsEnableNet4G = false;
        @SerializedName("enable_net_wifi")
        public boolean mIsEnableNetWIFI = false;
        @SerializedName("enable_net_other")
        public boolean mIsEnableNetOther = false;
        /**
         * The three time_out keys default to 0 and are stored as ints.
         */
        @SerializedName("time_out_db_cache")
        public int mTimeOutDBCache = 0;
        @SerializedName("time_out_trans_code")
        public int mTimeOutTransCode = 0;
        @SerializedName("time_out_html_download")
        public int mTimeOutHtmlDownload = 0;
        @SerializedName("smart_type")
        public int mSmartType = 0;
        @SerializedName("smart_view_type")
        public int mSmartViewType = 0;
    }

    /**
     * Explicit null default.
     */
    @SerializedName("whats_app_icon_animation_strategy")
    public com.ss.android.buzz.feed.component.animation.whatsapp.WhatsAppAnimationStrategy.WhatsAppAnimationSetting whatsAppAnimationStrategySetting = null;

    /**
     * All fields are boxed with no initializer, so each is null when its key is missing inside the
     * object.
     */
    public static class PullToRefreshGuide {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("launch_times")
        public Integer launchTimes;
        @SerializedName("animation_repeat_times")
        public Integer repeatTimes;
        @SerializedName("style")
        public Integer style;
    }

    /**
     * The elements of refresh_hint_animation, also parseable on their own through parseList.
     */
    public static class RefreshHintAnimation {
        @SerializedName("tab")
        public String tab;
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("style")
        public Integer style;

        /**
         * Returns an empty list for a null or empty string; malformed JSON makes Gson throw out of
         * this method.
         */
        public static List<RefreshHintAnimation> parseList(Gson gson, String json) {
            List<RefreshHintAnimation> animations = new ArrayList<>();
            // TextUtils.isEmpty covers both null and "".
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime; with
                // a raw List, Gson would produce maps instead of RefreshHintAnimation objects.
                animations = gson.fromJson(json,
                        new TypeToken<List<RefreshHintAnimation>>() {
                        }.getType());
            }
            return animations;
        }
    }

    /**
     * Boxed fields, with duration as a Float that keeps fractions.
     */
    public static class BottomTabRefreshTip {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("duration")
        public Float duration;
        @SerializedName("load_more_times")
        public Integer loadMoreTimes;

    }

    /**
     * One string per tab key; any missing tab gives null.
     */
    public static class TabBadgeStyle {
        @SerializedName("stories")
        public String stories;
        @SerializedName("funny")
        public String funny;
        @SerializedName("local")
        public String local;
        @SerializedName("gif")
        public String gif;
        @SerializedName("subscribe")
        public String subscribe;
        @SerializedName("me")
        public String me;

    }

    /**
     * activeCount is a Long, null when missing.
     */
    public static class LoginPopup {
        @SerializedName("style")
        public String style;
        @SerializedName("alert_label")
        public String alertLabel;
        @SerializedName("active_count")
        public Long activeCount;

    }

    public static class VideoTabTips {
        /**
         * The JSON key is the Java keyword switch, so the field takes another name.
         */
        @SerializedName("switch")
        public Boolean enable;
        @SerializedName("text")
        public String text;
        @SerializedName("duration")
        public Float duration;

    }

    /**
     * enable is primitive false when missing; mTabs is null.
     */
    public static class ProfileTabs {
        @SerializedName("enable")
        public boolean enable;
        @SerializedName("tabs")
        public List<TopTab> mTabs;
    }

    /**
     * Only mCheckAlertShow starts true; the other flags start false.
     */
    public static class TpointGuide {
        @SerializedName("enable")
        public boolean mTpointShow = false;
        @SerializedName("check_enable")
        public boolean mCheckAlertShow = true;
        @SerializedName("task_enable")
        public boolean mEnableTask;
        /**
         * Field name differs from tpoint_float_box_show_times; missing gives 0.
         */
        @SerializedName("tpoint_float_box_show_times")
        public int show_times = 0;
        /**
         * Default 48 as a long.
         */
        @SerializedName("tpoint_share_task_intervals")
        public long duration = 48L;
        /**
         * Default Integer.MAX_VALUE, 2,147,483,647, when the key is missing.
         */
        @SerializedName("tpoint_float_box_limit_time")
        public int boxLimitDuration = Integer.MAX_VALUE;

        /**
         * Prints four fields on separate lines; duration and boxLimitDuration are not included.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("mTpointShow").append(" = ").append(mTpointShow).append('\n');
            builder.append("mCheckAlertShow").append(" = ").append(mCheckAlertShow).append('\n');
            builder.append("mEnableTask").append(mEnableTask).append('\n');
            builder.append("show_times").append(show_times);

            return builder.toString();
        }
    }

    /**
     * Null when tpoint_guide_setting is missing; the TpointGuide defaults then do not apply.
     */
    @SerializedName("tpoint_guide_setting")
    public TpointGuide mTPointGuideSetting;
    @SerializedName("download_video_mode_on")
    public Boolean downloadVideoModeOn;

    /**
     * Key comment_login_style maps to unloginCommentMode.
     */
    @SerializedName("comment_login_style")
    public Integer unloginCommentMode;
    @SerializedName("comment_login_label")
    public String unloginCommentLabel;
    @SerializedName("comment_login_modify_profile_dialog")
    public Integer mLoginModifyProfile;
    /**
     * int, so a missing key gives 0.
     */
    @SerializedName("ugc_video_hardware_encode")
    public int ugcVideoHardwareEncodeEnable;

    /**
     * mEnable is primitive false by default; mContent is null.
     */
    public static class ReportCopyRight {
        @SerializedName("enable")
        public boolean mEnable;
        @SerializedName("content")
        public String mContent;

        /**
         * Defaults render as "[", "mEnable = false", "Content = null]" on three lines; the label
         * Content drops the m of the field name.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append("\nmEnable = ").append(mEnable);
            sb.append("\nContent = ").append(mContent);
            sb.append("]");
            return sb.toString();
        }
    }

    @SerializedName("report_copy_right")
    public ReportCopyRight mReportCopyRight;

    /**
     * Every platform flag starts true, but only once share_short_link_config is present; a missing
     * object leaves the field null.
     */
    public static class ShareShortLinkConfig {
        @SerializedName("message")
        public Boolean message_enable = true;
        @SerializedName("whatsapp")
        public Boolean whatsapp_enable = true;
        @SerializedName("facebook")
        public Boolean fb_enable = true;
        @SerializedName("line")
        public Boolean line_enable = true;
        @SerializedName("email")
        public Boolean email_enable = true;
        @SerializedName("system")
        public Boolean system_enable = true;
        @SerializedName("kakao")
        public Boolean kakao_enable = true;
        @SerializedName("twitter")
        public Boolean twitter_enable = true;
        /**
         * Key facebookstory maps to fbstory_enable.
         */
        @SerializedName("facebookstory")
        public Boolean fbstory_enable = true;
        @SerializedName("copy")
        public Boolean copy_enable = true;
        /**
         * Key fb_messenger maps to fbmessenger_enable.
         */
        @SerializedName("fb_messenger")
        public Boolean fbmessenger_enable = true;
        @SerializedName("band")
        public Boolean band_enable = true;
    }

    /**
     * follow starts false and favourite starts true.
     */
    public static class SkipLoginConfig {
        @SerializedName("follow")
        public Boolean follow_enable = false;
        /**
         * Field spelled favourate_enable, read from key favourite.
         */
        @SerializedName("favourite")
        public Boolean favourate_enable = true;
    }

    /**
     * Three template strings, each null when missing.
     */
    public static class ShareTemplates {
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("system")
        public String system;
    }

    /**
     * Booleans start false and the logo name starts as "".
     */
    public static class ShareDirectGuide {
        @SerializedName("share_direct_with_pic_watermark_enable")
        public Boolean share_direct_with_pic_watermark_enable = false;
        @SerializedName("share_video_direct")
        public Boolean share_video_direct = false;
        @SerializedName("share_video_direct_logo_name")
        public String share_video_direct_logo_name = "";
        @SerializedName("share_gif_direct")
        public Boolean share_gif_direct = false;
        @SerializedName("share_with_direct_way")
        public Boolean share_with_direct_way = false;
    }

    /**
     * The prefix flag starts true and the watermark flag false; every text field starts as "".
     */
    public static class ShareWhatsappSuffix {
        @SerializedName("share_whatsapp_enable_prefix")
        public Boolean share_whatsapp_prefix_enable = true;
        /**
         * Default false, so the watermark is off unless the server turns it on.
         */
        @SerializedName("share_whatsapp_enable_watermark")
        public Boolean share_whatsapp_watermark_enable= false;
        @SerializedName("share_whatsapp_suffix_text")
        public String share_whatsapp_suffix_text = "";
        @SerializedName("share_whatsapp_prefix_text")
        public String share_whatsapp_prefix_text = "";
        @SerializedName("share_whatsapp_suffix_url")
        public String share_whatsapp_suffix_url = "";
        @SerializedName("share_whatsapp_one_link_only_suffix_text")
        public String share_whatsapp_one_link_only_suffix_text = "";
        @SerializedName("share_whatsapp_onelink_prefix")
        public String share_whatsapp_onelink_prefix = "";
        @SerializedName("share_whatsapp_onelink_suffix")
        public String share_whatsapp_onelink_suffix = "";
        @SerializedName("share_whatsapp_onelink_url")
        public String share_whatsapp_onelink_url = "";
    }

    /**
     * Typed String although its name reads like a flag.
     */
    @SerializedName("show_following_at_play")
    public String showFollowAtPlay;

    @SerializedName("water_fall_show_view_count")
    public Boolean showWaterfallShowViewCount;

    /**
     * Key enable_tttracker maps to mEnableAppLogV3.
     */
    @SerializedName("enable_tttracker")
    public Boolean mEnableAppLogV3;
    @SerializedName("enable_amplitude")
    public Boolean enableAmplitude;
    @SerializedName("amplitude_api_key")
    public String amplitudeApiKey;
    /**
     * Untyped list, like report_options; Gson turns numbers into Double.
     */
    @SerializedName("report_comment_options")
    public List<Object> commentReportOptions;
    @SerializedName("enable_client_time_fix")
    public Boolean mEnableClientTimeFix;

    @SerializedName("follow_in_metab")
    public Integer followInMeTab;
    @SerializedName("enable_filter_muti_push_reach")
    public Boolean mEnableFilterMutiPushReach;
    /**
     * Defaults to -1 when video_play_stall_time is missing; the field name differs from the key.
     */
    @SerializedName("video_play_stall_time")
    public int videoRatemaxStallCount = -1;
    @SerializedName("list_display_time_enabled")
    public Boolean listDisplayTimeEnable;

    @SerializedName("buzz_profile_recmd_card_show")
    public Boolean mBuzzProfileRecmdCardShow;
    @SerializedName("show_floating_refresh_tip")
    public Boolean showFloatingRefreshTip;
    @SerializedName("hide_video_titlebar_delay")
    public Long hideVideoTitlebarDelay;
    @SerializedName("not_disturb_min_night_hour_time")
    public Integer mNotDisturbMinNightHourTime;

    @SerializedName("not_disturb_max_morning_hour_time")
    public Integer mNotDisturbMaxMorningHourTime;

    @SerializedName("show_notification_tab")
    public Boolean showNotificationTab;
    @SerializedName("show_notifications_settings")
    public Boolean showNotificationsSettings;
    @SerializedName("show_setting_gender_option")
    public Integer mShowGenderOption;
    @SerializedName("buzz_update_dialog_show")
    public Boolean mBuzzUpdateDialogShow;
    @SerializedName("show_translucent_percent")
    public Integer showTranslucentPercent;
    /**
     * Field name differs from push_sdk_allow_one_pixel_alive; look it up by the key.
     */
    @SerializedName("push_sdk_allow_one_pixel_alive")
    public Boolean mPushSdkAllowOffAlive;

    @SerializedName("push_sdk_allow_push_daemon_alive")
    public Boolean mPushSdkAllowPushDaemonMonitor;

    @SerializedName("push_sdk_allow_job_schedule_alive")
    public Boolean mPushSdkAllowPushJobService;

    @SerializedName("push_sdk_allow_intercept_when_push_disabled")
    public Boolean mPushSdkAllowInterceptWhenPushDisabled;

    @SerializedName("push_sdk_allow_start_notify_service")
    public Boolean mPushSdkAllowStartNotifyService;

    @SerializedName("push_sdk_use_new_message_handle_method")
    public Boolean mPushSdkUseNewMessageHandleMethod;

    @SerializedName("push_sdk_shut_push_onstop_service")
    public Boolean mPushSdkShutPushOnStopService;

    /**
     * The key gives no unit; the field name carries TimeSecond.
     */
    @SerializedName("push_sdk_update_sender_interval")
    public Integer mPushSdkUpdateSenderIntervalTimeSecond;

    @SerializedName("push_sdk_update_token_interval")
    public Integer mPushSdkUpdateTokenIntervalTimeSecond;

    /**
     * Primitive, so false when missing.
     */
    @SerializedName("is_force_signin_when_action")
    public boolean mIsForceSignInWhenAction;

    @SerializedName("comment_guide_setting")
    public Integer mCommentGuideSetting;

    @SerializedName("discover_tip_setting")
    public DiscoverTipSetting mDiscoverTipSetting;

    /**
     * Field name differs from pic_list; the value is kept as one String.
     */
    @SerializedName("pic_list")
    public String packageInstallCheckList;

    @SerializedName("lock_screen_card_type")
    public Integer mLockScreenCardType;

    @SerializedName("lockscreen_guide_show_threshold")
    public Integer mLockScreenGuideShowThreshold;

    @SerializedName("lockscreen_lead_strategy_type")
    public Integer mLockScreenGuideStrategyType;

    @SerializedName("lockscreen_is_support_little_video")
    public Boolean mIsSupportLittleVideo;

    /**
     * Null when subscription_to_follow_guide is missing.
     */
    @SerializedName("subscription_to_follow_guide")
    public SubscriptionToFollowGuide subscriptionToFollowGuide;

    @SerializedName("lockscreen_show_interval")
    public Long mLockScreenShowInterval;

    /**
     * Both fields boxed, each null when missing.
     */
    public static class SubscriptionToFollowGuide {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("launch_times")
        public Integer launchTimes;
    }

    @SerializedName("enter_launch_pause_delay_time")
    public Long mEnterLaunchPauseDelayTime;

    @SerializedName("feed_language_dialog_style")
    public Integer mLanguageSettingShowType;
    /**
     * Key search_button_version maps to searchBarPostion, read as a String.
     */
    @SerializedName("search_button_version")
    public String searchBarPostion;

    @SerializedName("webview_pool_size")
    public Integer mWebViewPoolSize;

    @SerializedName("muti_push_reach_filter_interval")
    public Long mMutiPushReachFilterInterval;

    /**
     * mShowDiscoverTip starts false and is non-null when the key is missing; the count and
     * interval stay null.
     */
    public static class DiscoverTipSetting {
        @SerializedName("show_discover_tip")
        public Boolean mShowDiscoverTip = false;
        @SerializedName("discover_tip_count")
        public Integer mDiscoverTipCount;
        @SerializedName("tip_show_interval")
        public Integer mTipInterval;
    }

    /**
     * Four tip strings, each null when missing.
     */
    public static class CommentTips {
        @SerializedName("article_comment_tip")
        public String article_comment_tip;
        @SerializedName("top_comment_tip")
        public String top_comment_tip;
        @SerializedName("bottom_bar_comment_tip")
        public String bottom_bar_comment_tip;
        /**
         * Key article_comment_reply_tip maps to comment_reply_tip.
         */
        @SerializedName("article_comment_reply_tip")
        public String comment_reply_tip;
    }

    /**
     * All three fields are boxed or String, so each is null when missing.
     */
    public static class MeTabBanner {
        @SerializedName("show_banner")
        public Boolean showBanner;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("link_url")
        public String linkUrl;
    }

    @SerializedName("me_tab_banner_settings")
    public MeTabBanner meTabBannerSettings;

    /**
     * Both video rate flags are primitive and false when missing.
     */
    @SerializedName("android_video_rate_auto_relegate_manual")
    public boolean videoRateAutoRelegateEnable;
    @SerializedName("android_video_rate_manual")
    public boolean videoRateManualEnable;

    @SerializedName("splash_ad_time_gap")
    public Long splashAdTimeGap;

    @SerializedName("splash_ad_version")
    public Integer splashAdVersion;
    /**
     * Field kept in snake case, the same as its key.
     */
    @SerializedName("verified_user_description_link")
    public VerifiedUserDescriptionLink verified_user_description_link;

    /**
     * Key punchline_creater_user maps to mCommentCreaterLink.
     */
    public static class VerifiedUserDescriptionLink {
        @SerializedName("normal_verify_link")
        public String mNomalLink;
        @SerializedName("superior_verify_link")
        public String mSuperLink;
        @SerializedName("punchline_creater_user")
        public String mCommentCreaterLink;
    }

    @SerializedName("enable_notification_pull_to_refresh")
    public Boolean enableNotificationPulLToRefresh;

    @SerializedName("fb_read_permissions")
    public List<String> fbReadPermissions;

    @SerializedName("article_comment_max_text_length")
    public Integer articleCommentMaxTextLength;

    @SerializedName("article_comment_too_long_tips")
    public String articleCommentTooLongTips;

    @SerializedName("related_video_preload_policy")
    public Integer relatedVideoPreloadPolicy;

    /**
     * Read from buzz_login_style, 0 when missing.
     */
    @SerializedName("buzz_login_style")
    public int loginStyle = 0;

}
