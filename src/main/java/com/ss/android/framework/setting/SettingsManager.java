/*
 * Gives the app one shared access point to a set of debug switches kept in a multi-process shared
 * preference model. Every getter except isShowAdProviderId reads through getPrefValue, which
 * returns the stored value only while statistics debug mode is on and the preference's default
 * otherwise. Every setter writes the stored value whatever the mode. The force and getForced
 * methods return what the matching is/get methods return, and getInstance builds the single
 * instance lazily.
 */
package com.ss.android.framework.setting;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.framework.statistic.StatisticConfig;

public class SettingsManager {
    public final static String TAG = "d";

    /**
     * Field initializers run top to bottom, so settings is set from this object during
     * construction; prefs is not final, and assigning a new model to it later would leave settings
     * pointing at the old one.
     */
    public DebugPrefModel prefs = new DebugPrefModel();

    /** The same debug preferences as prefs. */
    public final DebugPrefModel settings = prefs;

    // Outside debug mode every debug preference falls back to its default value.
    private <T> T getPrefValue(MultiProcessSharedPrefModel.Preference<T> pref) {
        // Checked on each read rather than cached, so the same preference can give different
        // answers as the debug state changes.
        if (StatisticConfig.isDebugEnabled()) {
            return pref.getValue();
        } else {
            // Example: with debug mode off and use_http stored as true, isUseHttp returns false,
            // the default given to UseHttp in DebugPrefModel.
            return pref.getDefaultValue();
        }
    }

    /** Debug: always show the pull-to-refresh guide. */
    public boolean forcePullToRefreshGuide() {
        // Aliases like this one return exactly what the named getter returns, so they share its
        // preference and follow the same debug gate.
        return isAlwaysShowPullToRefreshGuide();
    }

    /** Debug: always show the refresh tip of the bottom tab. */
    public boolean forceBottomTabRefreshTip() {
        return isAlwaysShowBottomRefreshTabTip();
    }

    /** Debug: always show the video tab tip. */
    public boolean forceVideoTabTip() {
        return isAlwaysShowTabTip();
    }

    /** Debug: fetch the app settings on every chance. */
    public boolean forceFetchSettings() {
        return isAlwaysGetAppSettings();
    }

    /** Debug: the ad style to show every ad in; 0 keeps each ad's own. */
    public int getForcedAdStyle() {
        // Outside debug mode this is the AdStyle default 0, whatever was stored.
        return getAdStyle();
    }

    /**
     * Goes through getAdSubstyle the same way getForcedAdStyle goes through getAdStyle; the
     * AdSubstyle default is also 0.
     */
    public int getForcedAdSubstyle() {
        return getAdSubstyle();
    }

    /** Debug: the notification limit to use instead of the configured one; -1 for none. */
    public Integer getDebugNotifyLimit() {
        // Outside debug mode this is the DebugNotifyLimit default -1 whatever was stored; the
        // result stays a boxed Integer.
        return getPrefValue(prefs.DebugNotifyLimit);
    }

    /**
     * volatile makes the write in getInstance visible to other threads only after construction
     * finishes, which the unlocked first check depends on.
     */
    private static volatile SettingsManager INSTANCE;

    public static SettingsManager getInstance() {
        // Fast path: once the instance exists, callers return it without taking the lock.
        if (INSTANCE == null) {
            synchronized (SettingsManager.class) {
                // Re-checked under the lock so two threads that both saw null still create only
                // one instance.
                if (INSTANCE == null) {
                    INSTANCE = new SettingsManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private SettingsManager() {

    }

    public boolean isNativeAdPriorityEnable() {
        return getPrefValue(prefs.NativeAdPriorityEnable);
    }

    public boolean isInterstitialAdPriorityEnable() {
        return getPrefValue(prefs.InterstitialAdPriorityEnable);
    }

    public void setNativeAdPriorityEnable(boolean value) {
        // Setters write even when debug mode is off; the saved value is then passed over by
        // getPrefValue until debug mode is on.
        prefs.NativeAdPriorityEnable.setValue(value);
    }

    public void setShowArticleWebTypeEnable(boolean value) {
        prefs.ShowArticleWebTypeEnable.setValue(value);
    }

    public boolean isShowArticleWebTypeEnable() {
        return getPrefValue(prefs.ShowArticleWebTypeEnable);
    }

    public void setInterstitialAdPriorityEnable(boolean value) {
        prefs.InterstitialAdPriorityEnable.setValue(value);
    }

    public boolean isUseHttp() {
        return getPrefValue(prefs.UseHttp);
    }

    public boolean isAlwaysShowLoginPopup() {
        return getPrefValue(prefs.AlwaysShowLoginPopup);
    }

    public void setAlwaysShowLoginPopup(boolean value) {
        prefs.AlwaysShowLoginPopup.setValue(value);
    }

    public boolean isAlwaysGetAppSettings() {
        return getPrefValue(prefs.AlwaysGetAppSettings);
    }

    public void setAlwaysGetAppSettings(boolean value) {
        prefs.AlwaysGetAppSettings.setValue(value);
    }

    public void setUseHttp(boolean value) {
        prefs.UseHttp.setValue(value);
    }

    public boolean isAlwaysSendHttpSample() {
        return getPrefValue(prefs.AlwaysSendHttpSample);
    }

    public void setAlwaysSendHttpSample(boolean value) {
        prefs.AlwaysSendHttpSample.setValue(value);
    }

    public boolean isFixOkhttpProxy() {
        return getPrefValue(prefs.FixOkhttpProxy);
    }

    public void setFixOkhttpProxy(boolean value) {
        prefs.FixOkhttpProxy.setValue(value);
    }

    public void setApplyMdDesignOnTablayout(boolean value) {
        prefs.ApplyMdDesignOnTablayout.setValue(value);
    }

    public boolean isApplyMdDesignOnTablayout() {
        return getPrefValue(prefs.ApplyMdDesignOnTablayout);
    }

    public void setAlwaysShowTabTip(boolean value) {
        prefs.AlwaysShowTabTip.setValue(value);
    }

    public boolean isAlwaysShowTabTip() {
        return getPrefValue(prefs.AlwaysShowTabTip);
    }

    public void setAlwaysShowBottomRefreshTabTip(boolean value) {
        prefs.AlwaysShowBottomRefreshTabTip.setValue(value);
    }

    public boolean isAlwaysShowBottomRefreshTabTip() {
        return getPrefValue(prefs.AlwaysShowBottomRefreshTabTip);
    }

    public void setAlwaysJumpToComment(boolean value) {
        prefs.AlwaysJumpToComment.setValue(value);
    }

    public boolean isAlwaysJumpToComment() {
        return getPrefValue(prefs.AlwaysJumpToComment);
    }

    public boolean isShowVideoErrorContent() {
        return getPrefValue(prefs.ShowVideoErrorContent);
    }

    public void setShowVideoErrorContent(boolean value) {
        prefs.ShowVideoErrorContent.setValue(value);
    }

    public void setAlwaysShowPullToRefreshGuide(boolean value) {
        prefs.AlwaysShowPullToRefreshGuide.setValue(value);
    }

    public boolean isAlwaysShowPullToRefreshGuide() {
        return getPrefValue(prefs.AlwaysShowPullToRefreshGuide);
    }

    public boolean isUseIjkMediaplayer() {
        return getPrefValue(prefs.UseIjkMediaplayer);
    }

    public void setUseIjkMediaplayer(boolean value) {
        prefs.UseIjkMediaplayer.setValue(value);
    }

    public boolean isUseAsyncMediaplayer() {
        return getPrefValue(prefs.UseAsyncMediaplayer);
    }

    public void setShowVideoBitrateLayout(boolean value) {
        prefs.ShowVideoBitrateLayout.setValue(value);
    }

    public void setShowAddToDebug(boolean value) {
        prefs.ShowAddToDebug.setValue(value);
    }

    public boolean isShowVideoBitrateLayout() {
        return getPrefValue(prefs.ShowVideoBitrateLayout);
    }

    public boolean isShowAddToDebug() {
        return getPrefValue(prefs.ShowAddToDebug);
    }

    public void setUseAsyncMediaplayer(boolean value) {
        prefs.UseAsyncMediaplayer.setValue(value);
    }

    public void setRenderViewType(boolean value) {
        prefs.RenderViewType.setValue(value);
    }

    public boolean isRenderViewType() {
        return getPrefValue(prefs.RenderViewType);
    }

    public void setShowMediaplayerUsed(boolean value) {
        prefs.ShowMediaplayerUsed.setValue(value);
    }

    public boolean isShowMediaplayerUsed() {
        return getPrefValue(prefs.ShowMediaplayerUsed);
    }

    public void setTestAppActiveEvent(boolean value) {
        prefs.TestAppActiveEvent.setValue(value);
    }

    public boolean isTestAppActiveEvent() {
        return getPrefValue(prefs.TestAppActiveEvent);
    }

    public void setTestLocalPushEnableLocalTime(boolean value) {
        prefs.TestLocalPushEnableLocalTime.setValue(value);
    }

    public boolean isTestLocalPushEnableLocalTime() {
        return getPrefValue(prefs.TestLocalPushEnableLocalTime);
    }

    public void setDoNotBindAd(boolean value) {
        prefs.DoNotBindAd.setValue(value);
    }

    public boolean isDoNotBindAd() {
        return getPrefValue(prefs.DoNotBindAd);
    }

    public void setShowTwoLineRelativeNews(boolean value) {
        prefs.ShowTwoLineRelativeNews.setValue(value);
    }

    public boolean isShowTwoLineRelativeNews() {
        return getPrefValue(prefs.ShowTwoLineRelativeNews);
    }

    public void setMediaplayerSwitch(boolean value) {
        prefs.MediaplayerSwitch.setValue(value);
    }

    /**
     * Returns a boxed Integer; outside debug mode it is the default -1.
     */
    public Integer getPushDetailBackStrategy() {
        return getPrefValue(prefs.PushDetailBackStrategy);
    }

    public void setPushDetailBackStrategy(int strategy) {
        prefs.PushDetailBackStrategy.setValue(strategy);
    }

    public void setImageLoaderType(int type) {
        prefs.ImageLoaderType.setValue(type);
    }

    public void setMediaplayerType(int kernelType) {
        prefs.MediaplayerType.setValue(kernelType);
    }

    /**
     * getPrefValue yields an Integer that is unboxed into int here; the default 0 applies outside
     * debug mode.
     */
    public int getMediaplayerType() {
        return getPrefValue(prefs.MediaplayerType);
    }

    public void setDegreeYoutubeLeech(boolean value) {
        prefs.DegreeYoutubeLeech.setValue(value);
    }

    public boolean isMediaplayerSwitch() {
        return getPrefValue(prefs.MediaplayerSwitch);
    }

    public boolean isDegreeYoutubeLeech() {
        return getPrefValue(prefs.DegreeYoutubeLeech);
    }

    //设置网络sdk
    public void setNetSdkType(int type) {
        prefs.NetSdkType.setValue(type);
    }

    public int getNetSdkType() {
        // Outside debug mode this is the NetSdkType default -1.
        return getPrefValue(prefs.NetSdkType);
    }

    //设置广告样式
    public void setAdStyle(int type) {
        prefs.AdStyle.setValue(type);
    }

    public int getAdStyle() {
        return getPrefValue(prefs.AdStyle);
    }

    public void setAdSubstyle(int type) {
        prefs.AdSubstyle.setValue(type);
    }

    public int getAdSubstyle() {
        return getPrefValue(prefs.AdSubstyle);
    }

    public void setV38Style(int type) {
        prefs.V38Style.setValue(type);
    }

    public int getV38Style() {
        // Outside debug mode this is the V38Style default 0.
        return getPrefValue(prefs.V38Style);
    }

    public boolean isHttp1Only() {
        return getPrefValue(prefs.Http1Only);
    }

    public void setHttp1Only(boolean v) {
        prefs.Http1Only.setValue(v);
    }

    public void setBlockThreshold(int threadHold) {
        prefs.BlockThreshold.setValue(threadHold);
    }

    /**
     * Unlike the other getters this reads the preference directly with getBooleanValue and
     * bypasses the debug-mode check in getPrefValue.
     */
    public boolean isShowAdProviderId() {
        return prefs.ShowAdProviderId.getBooleanValue();
    }

    public void setShowAdProviderId(boolean v) {
        prefs.ShowAdProviderId.setValue(v);
    }

    /**
     * Non-static inner class, so each model belongs to a SettingsManager, and the instance creates
     * one as its prefs field. Each preference gets a key string and a default value, and those
     * defaults are what the getters return outside debug mode.
     */
    public class DebugPrefModel extends MultiProcessSharedPrefModel {
        /**
         * Fields without a modifier, from here through DebugNotifyLimit, are package-private, so
         * code in this package can read or write them directly without the getters.
         */
        BooleanPreference NativeAdPriorityEnable = new BooleanPreference("native_ad_priority_enable", false);

        /**
         * 是否展示文章页的优先类型
         */
        BooleanPreference ShowArticleWebTypeEnable = new BooleanPreference("show_article_web_type_enable", false);

        BooleanPreference InterstitialAdPriorityEnable = new BooleanPreference("interstitial_ad_priority_enable", false);

        BooleanPreference UseHttp = new BooleanPreference("use_http", false);

        BooleanPreference AlwaysShowLoginPopup = new BooleanPreference("always_show_login_popup", false);

        BooleanPreference AlwaysGetAppSettings = new BooleanPreference("alwasy_get_app_settings", false);

        BooleanPreference AlwaysSendHttpSample = new BooleanPreference("always_send_http_sample", false);

        BooleanPreference FixOkhttpProxy = new BooleanPreference("fix_okhttp_proxy", false);

        BooleanPreference ApplyMdDesignOnTablayout = new BooleanPreference("apply_md_design_on_tablayout", false);

        BooleanPreference AlwaysShowTabTip = new BooleanPreference("always_show_tab_tip", false);

        BooleanPreference AlwaysShowBottomRefreshTabTip = new BooleanPreference("always_show_bottom_refresh_tab_tip", false);

        BooleanPreference AlwaysJumpToComment = new BooleanPreference("always_jump_to_comment", false);

        BooleanPreference AlwaysShowPullToRefreshGuide = new BooleanPreference("always_show_pull_to_refresh_guide", false);

        BooleanPreference AddShareDestination = new BooleanPreference("add_share_destination", false);

        BooleanPreference ShowVideoErrorContent = new BooleanPreference("show_video_error_content", false);

        BooleanPreference UseIjkMediaplayer = new BooleanPreference("use_ijk_mediaplayer", false);

        //debug:展示当前视频实际的mediaplayer类型
        BooleanPreference ShowMediaplayerUsed = new BooleanPreference("show_mediaplayer_used", false);

        BooleanPreference TestAppActiveEvent = new BooleanPreference("test_app_active_event", false);

        BooleanPreference TestLocalPushEnableLocalTime = new BooleanPreference("test_local_push_enable_local_time", false);

        BooleanPreference DoNotBindAd = new BooleanPreference("do_not_bind_ad", false);

        BooleanPreference ShowTwoLineRelativeNews = new BooleanPreference("show_two_line_relative_news", false);

        BooleanPreference RenderViewType = new BooleanPreference("render_view_type", false);

        BooleanPreference UseAsyncMediaplayer = new BooleanPreference("use_async_mediaplayer", false);

        BooleanPreference ShowVideoBitrateLayout = new BooleanPreference("show_video_bitrate_layout", false);

        BooleanPreference ShowAddToDebug = new BooleanPreference("show_add_to_debug", false);

        BooleanPreference AdSetHbProviderDebugMode = new BooleanPreference("key_ad_set_hb_provider_deubg_mode", false);

        /**
         * Read by getMediaplayerType; the default 0 is what it returns outside debug mode.
         */
        IntPreference MediaplayerType = new IntPreference("mediaplayer_type", 0);

        //切换mediaplayer
        BooleanPreference MediaplayerSwitch = new BooleanPreference("mediaplayer_switch", false);

        //降低youtube盗链程度
        BooleanPreference DegreeYoutubeLeech = new BooleanPreference("degree_youtube_leech", false);

        @Deprecated
        BooleanPreference ShouldGoMainInPushDetail = new BooleanPreference("should_go_main_in_push_detail", false);

        IntPreference PushDetailBackStrategy = new IntPreference("push_detail_back_strategy", -1);

        IntPreference ImageLoaderType = new IntPreference("image_loader_type", -1);

        IntPreference NetSdkType = new IntPreference("net_sdk_type", -1);

        //广告样式
        IntPreference AdStyle = new IntPreference("ad_style", 0);

        //广告子样式sub_style
        IntPreference AdSubstyle = new IntPreference("ad_substyle", 0);

        IntPreference V38Style = new IntPreference("v38_style", 0);

        BooleanPreference Http1Only = new BooleanPreference("http1_only", false);

        //显示广告来源id
        BooleanPreference ShowAdProviderId = new BooleanPreference("show_ad_provider_id", false);

        @Deprecated
        BooleanPreference UseAppLogV3 = new BooleanPreference("use_app_log_v3", true);

        IntPreference BlockThreshold = new IntPreference("block_threshold", 500);

        /**
         * The public preferences after this one have no accessor in SettingsManager; callers reach
         * them through prefs or settings, and because getPrefValue is private, this class applies
         * no debug gate to their reads.
         */
        IntPreference DebugNotifyLimit = new IntPreference("debug_notify_limit", -1);

        /** Debug: report a pending count on every account refresh. */
        public BooleanPreference forcePendingCount = new BooleanPreference("force_pending_count", false);

        // 开启或禁用 Swipe to Next 功能
        public BooleanPreference EnableSwipeToNext = new BooleanPreference("enable_swipe_to_next", false);

        // 启用 Swipe to Related 功能
        public BooleanPreference SwipeToRelated = new BooleanPreference("swipe_to_related", false);

        public BooleanPreference AlwaysShowBuzzIntro = new BooleanPreference("key_always_show_buzz_intro", false);

        // DEBUG 使用 Invitation Style
        public BooleanPreference UseInvitationStyle = new BooleanPreference("key_use_invitation_style", false);

        public BooleanPreference BuzzAlwaysSelectLanguage = new BooleanPreference("key_buzz_always_select_language", false);

        // 是否展示调试 Console 面板
        public BooleanPreference ShowDebugConsole = new BooleanPreference("key_show_debug_console", false);
        public BooleanPreference DisableAppLogEncryption = new BooleanPreference("key_disable_app_log_encryption", false);

        // 登录时总是作为新用户
        public BooleanPreference AlwaysLoginAsNewUser = new BooleanPreference("key_always_login_as_new_user", false);

        // 使用全新的登录页面样式
        public BooleanPreference UseNewLoginStyle = new BooleanPreference("key_use_new_login_style", false);

        @Override
        protected String getPrefName() {
            // Store name handed to the base model; all preferences declared in this class share
            // it.
            return "debug_pref_model";
        }

        @Override
        protected int getMigrationVersion() {
            return 1;
        }

        /**
         * Empty, so no stored value is changed or removed for any oldVersion passed in.
         */
        @Override
        protected void onMigrate(int oldVersion) {
        }
    }
}
