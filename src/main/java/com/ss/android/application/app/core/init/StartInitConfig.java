/*
 * Keeps a process-wide snapshot of startup settings in the "code_start_init_config" preferences
 * file. The single instance loads the file once in its constructor, and only if the file already
 * holds any entry; otherwise fields keep their declared defaults and isConfigSaved reports false.
 * saveConfig copies current values from AppData and other singletons into the fields and the file,
 * applyToConfig pushes the fields back into AppData, and the remaining setters each write one or a
 * few keys. Writes go through apply, except setCanReportFullyDrawn, which commits synchronously.
 */
package com.ss.android.application.app.core.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.prefs.PrefsHelper;
import com.ss.android.application.app.core.config.GlobalConfig;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.app.LanguageManager;

public class StartInitConfig extends MultiProcessSharedPrefModel {

    private static volatile StartInitConfig instance;

    public static long lastUpdateTime = 0;

    // 控制是否允许设置页面开关的push
    public int allowSettingsNotifyEnable = 1;

    // 记录notify能否展示的值
    public boolean notifyEnabled = true;

    // 记录上次启动的版本号
    protected int lastVersionCode = 0;

    // 记录最近一次的注册时间
    public long appRegisterTime = 0;

    // 记录激活应用的次数
    public long appActiveCount = 0;

    // 记录当前版本的激活次数
    public long currentVersionActiveCount = 0;

    // 上传Gcm Token 时间间隔（用于定时上传）
    public long uploadGcmTokenInterval = 24 * 60 * 60L;

    public boolean appShortcutShowed = false;

    public boolean fetchDeeplink = true;

    public boolean fetchFirebaseDynamicLink = true;

    public String internalLanguage = "";

    public boolean videoChannelV410Type = false;

    /**
     * Bit mask decoded by AppInitTask; the default 7 sets bits 1, 2 and 4.
     */
    public int doubleVideoV410Style = 7;

    /**
     * AppInitTask treats only the value 1 as the large-image feed; any other value, including the
     * default 0, turns that flag off.
     */
    public int uiStyleFeedImagePosition = 0;

    public boolean videoEndingViewStyle = true;

    private int searchLayoutAutoShow = -1;

    public boolean canReportFullyDrawn = true;

    /**
     * Only the exact string "Venus" switches on the Venus style in AppFeatureCheck.
     */
    public String uiStyle = "";

    public long updateMetabBadgeIntervalForsp = 1800;

    /**
     * Filled from font_size (fallback 16) and font_style (fallback "medium") on load; written to
     * the file only by saveDisplaySettings.
     */
    public AppSettings.FontSetting fontSetting = new AppSettings.FontSetting();

    /**
     * Set once in the constructor and never changed, so saving later in the same process does not
     * make isConfigSaved return true.
     */
    private boolean hasSavedConfig = false;

    /**
     * Every method in this class opens the file by the literal name, which must stay equal to
     * getPrefName.
     */
    private StartInitConfig() {
        SharedPreferences pref = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        // stored values are only read back once the prefs file has been written
        hasSavedConfig = pref.getAll().size() > 0;
        if (hasSavedConfig) {
            allowSettingsNotifyEnable = pref.getInt("allow_settings_notify_enable", 1);
            // notify_enabled falls back to false when the key is absent, while the field's
            // declared default is true.
            notifyEnabled = pref.getBoolean("notify_enabled", false);
            appShortcutShowed = pref.getBoolean("app_shortcut_showed", false);
            uploadGcmTokenInterval = pref.getLong("upload_gcm_token_interval", 24 * 60 * 60L);
            fetchDeeplink = pref.getBoolean("fetch_deeplink", true);
            fetchFirebaseDynamicLink = pref.getBoolean("fetch_firebase_dynamic_link", true);
            internalLanguage = pref.getString("internal_language", "");
            // An unsupported stored language is replaced by "en_us" in memory only; the
            // replacement is not written back.
            if (!LanguageManager.getInstance().isSupportedLanguage(internalLanguage)) {
                internalLanguage = "en_us";
            }
            doubleVideoV410Style = pref.getInt("double_video_v410_style", 7);
            uiStyleFeedImagePosition = pref.getInt("ui_style_feed_image_position", 0);
            videoEndingViewStyle = pref.getBoolean("video_ending_view_style", true);
            lastVersionCode = pref.getInt("last_version_code", 0);
            appRegisterTime = pref.getLong("app_register_time", 0L);
            appActiveCount = pref.getLong("app_active_count", 0);
            currentVersionActiveCount = pref.getLong("current_version_active_count", 0);
            searchLayoutAutoShow = pref.getInt("search_layout_auto_show", -1);
            canReportFullyDrawn = pref.getBoolean("can_report_fully_drawn", true);
            // The fallback expression is evaluated on every load but used only when ui_style is
            // missing; any one StatisticConfig check returning true makes it "Venus".
            uiStyle = pref.getString("ui_style", StatisticConfig.isVenusBuild() || StatisticConfig.isVenusLiteBuild() || StatisticConfig.isVenusRegion() || StatisticConfig.isVenusLocale() || StatisticConfig.isVenusChannel() ? "Venus" : "");
            updateMetabBadgeIntervalForsp = pref.getLong("update_metab_badge_interval_forsp", 30 * 60L);
            fontSetting.setFont(pref.getInt("font_size", 16), pref.getString("font_style", "medium"));
        }
        // Runs even without saved config, so with uiStyle at its empty default the Venus style is
        // switched off.
        AppFeatureCheck.setVenusStyle(TextUtils.equals(uiStyle, "Venus"));
    }

    @Override
    protected String getPrefName() {
        return "code_start_init_config";
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    /**
     * Double-checked locking on the class; the volatile field makes the fully constructed object
     * visible to other threads, and the first caller performs the constructor's file read on its
     * own thread.
     */
    public static StartInitConfig getInstance() {
        if (instance == null) {
            synchronized (StartInitConfig.class) {
                if (instance == null) {
                    instance = new StartInitConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Updates only uiStyle in memory; the font values go to the file while fontSetting keeps its
     * loaded values, and AppFeatureCheck is not updated here, so the new style takes effect at the
     * next construction.
     */
    public void saveDisplaySettings(AppSettings settings) {
        this.uiStyle = settings.uiStyle;
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE).edit();
        PrefsHelper.putOrRemove(editor, "ui_style", uiStyle, "");
        PrefsHelper.putOrRemove(editor, "font_style", settings.fontSetting.fontStyle, "medium");
        PrefsHelper.putOrRemove(editor, "font_size", settings.fontSetting.fontSize, 16);
        editor.apply();
    }

    public boolean isConfigSaved() {
        return hasSavedConfig;
    }

    /**
     * Snapshots current values into the fields and then the file; lastVersionCode and
     * appRegisterTime are copied into fields but not written, so their keys change only through
     * recordCurrentVersion.
     */
    public void saveConfig() {
        allowSettingsNotifyEnable = GlobalConfig.allowSettingsNotifyEnable;
        AppData appData = AppData.getInstance();
        notifyEnabled = PushNotifyStatusController.getNotifyEnableVarValue();
        uploadGcmTokenInterval = appData.gcmTokenUploadInterval;
        fetchDeeplink = appData.shouldFetchDeeplink();
        fetchFirebaseDynamicLink = appData.shouldFetchFirebaseDynamicLink();
        internalLanguage = LanguageManager.getInstance().getCurrentLanguage();
        doubleVideoV410Style = appData.getDoubleVideoV410Style();
        uiStyleFeedImagePosition = appData.getUiStyleFeedImagePosition();
        videoEndingViewStyle = appData.isVideoEndingViewStyle();
        lastVersionCode = appData.getLastVersionCode();
        appRegisterTime = appData.appRegisterTime;
        appActiveCount = appData.appActiveCount;
        currentVersionActiveCount = appData.currentVersionActiveCount;
        updateMetabBadgeIntervalForsp = appData.badgeUpdateInterval;
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE).edit();
        PrefsHelper.putOrRemove(editor, "allow_settings_notify_enable", allowSettingsNotifyEnable, 1);
        PrefsHelper.putOrRemove(editor, "fetch_deeplink", fetchDeeplink, true);
        PrefsHelper.putOrRemove(editor, "fetch_firebase_dynamic_link", fetchFirebaseDynamicLink, true);
        // Language, notify state and the two active counters are stored unconditionally, whatever
        // their value.
        editor.putString("internal_language", internalLanguage);
        PrefsHelper.putOrRemove(editor, "video_channel_v410_type", videoChannelV410Type, false);
        PrefsHelper.putOrRemove(editor, "double_video_v410_style", doubleVideoV410Style, 7);
        PrefsHelper.putOrRemove(editor, "ui_style_feed_image_position", uiStyleFeedImagePosition, 0);
        PrefsHelper.putOrRemove(editor, "video_ending_view_style", videoEndingViewStyle, true);
        editor.putBoolean("notify_enabled", notifyEnabled);
        PrefsHelper.putOrRemove(editor, "upload_gcm_token_interval", uploadGcmTokenInterval, 24 * 60 * 60L);
        editor.putLong("app_active_count", appActiveCount);
        editor.putLong("current_version_active_count", currentVersionActiveCount);
        // These two keys are deleted on every save; nothing in this class reads them.
        editor.remove("image_loader_type");
        editor.remove("splash_ad_time_gap");
        PrefsHelper.putOrRemove(editor, "update_metab_badge_interval_forsp", updateMetabBadgeIntervalForsp, 30 * 60L);
        editor.apply();
    }

    /**
     * Reverse of saveConfig: pushes the fields into AppData, the notify controller and
     * LanguageManager; without saved config it pushes the declared defaults, and
     * allowSettingsNotifyEnable, uiStyle, canReportFullyDrawn and fontSetting are not pushed
     * anywhere.
     */
    public void applyToConfig(AppData appData) {
        PushNotifyStatusController.setNotifyEnableVarValue(notifyEnabled);
        appData.gcmTokenUploadInterval = uploadGcmTokenInterval;
        appData.appShortcutShowed = appShortcutShowed;

        appData.fetchDeeplink = fetchDeeplink;
        appData.fetchFirebaseDynamicLink = fetchFirebaseDynamicLink;
        LanguageManager.getInstance().setCurrentLanguage(internalLanguage);
        appData.doubleVideoV410Style = doubleVideoV410Style;
        appData.uiStyleFeedImagePosition = uiStyleFeedImagePosition;
        appData.videoEndingViewStyle = videoEndingViewStyle;
        appData.lastVersionCode = lastVersionCode;
        appData.appRegisterTime = appRegisterTime;
        appData.appActiveCount = appActiveCount;
        appData.currentVersionActiveCount = currentVersionActiveCount;
        appData.badgeUpdateInterval = updateMetabBadgeIntervalForsp;
    }

    /**
     * Writes true to the file but leaves appShortcutShowed unchanged in memory until the next
     * construction.
     */
    public void markShortcutShown() {
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("app_shortcut_showed", true);
        editor.apply();
    }

    /**
     * Keeps the field and its single key in step.
     */
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("notify_enabled", this.notifyEnabled);
        editor.apply();
    }

    /**
     * Does work only when the stored code differs from 741: it then stores 741, stamps
     * app_register_time with the current time and resets current_version_active_count in the file,
     * while the in-memory appRegisterTime and currentVersionActiveCount keep their old values.
     */
    public void recordCurrentVersion() {
        if (lastVersionCode == 741) {
            return;
        }

        lastVersionCode = 741;
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config",
                Context.MODE_PRIVATE).edit();
        editor.putInt("last_version_code", lastVersionCode);
        editor.putLong("app_register_time", System.currentTimeMillis());
        editor.putLong("current_version_active_count", 0);
        editor.apply();
    }

    /**
     * Writes to the file only, so canReportFullyDrawn in memory keeps its loaded value; commit
     * blocks until the write finishes.
     */
    public void setCanReportFullyDrawn(boolean value) {
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("can_report_fully_drawn", value).commit();
    }

    /**
     * Stores LanguageManager's current language rather than internalLanguage, and leaves the field
     * unchanged.
     */
    public void saveInternalLanguage() {
        SharedPreferences.Editor editor = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config",
                Context.MODE_PRIVATE).edit();
        editor.putString("internal_language", LanguageManager.getInstance().getCurrentLanguage());
        editor.apply();
    }
}
