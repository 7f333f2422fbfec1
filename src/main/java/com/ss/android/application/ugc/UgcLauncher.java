/*
 * Registers the app's implementations on the UgcManager singleton and gives it a UgcSettings
 * chosen by whether StatisticConfig reports UGC enabled. launch does its work only once for the
 * life of the class, because the static flag is set before any work, so a failure partway through
 * is not retried. Seven services are set before reset() and five values after it, ending with a
 * title config that reads UgcPrefs on every call.
 */
package com.ss.android.application.ugc;

import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.config.UgcConfig;
import com.ss.android.article.ugc.core.files.AppFilesDir;
import com.ss.android.article.ugc.settings.UgcSettings;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.app.AppLocaleManager;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

public class UgcLauncher {
    private static boolean launched;

    public static void launch() {
        if (launched) {
            return;
        }

        launched = true;

        UgcSettings ugcSettings = new UgcSettings();
        // enabled is false on both branches; they differ in privilege, title length, mode, topic
        // posting and the legacy-editor switch.
        ugcSettings.enabled = false;
        if (StatisticConfig.isUgcEnabled()) {
            ugcSettings.publishPrivility = true;
            // An enabled UGC setup allows titles of up to 256 characters with mode 1, otherwise
            // the limit is 120 with mode 0.
            ugcSettings.maxTitleLength = 256;
            ugcSettings.ugcMode = 1;
            ugcSettings.publishEnable = true;
            ugcSettings.useTopicPost = true;
            ugcSettings.useLegacyEditor = ShareSettings.getInstance().heloUgcNewStrategySwitch.isEnabled();
        } else {
            ugcSettings.publishPrivility = false;
            ugcSettings.maxTitleLength = 120;
            ugcSettings.ugcMode = 0;
            // StatisticConfig.init() runs only on the disabled branch, after isUgcEnabled has
            // already been read.
            StatisticConfig.init();
            ugcSettings.publishEnable = true;
            ugcSettings.useTopicPost = false;
        }

        // The locale is looked up on each invoke, so a later change of app locale reaches the UGC
        // module.
        ugcSettings.localeProvider = new Function0() {
            @Override public Object invoke() {
                return getLocale();
            }

            public Locale getLocale() {
                return AppLocaleManager.getInstance().getCurrentLocale();
            }
        };
        AppFilesDir.application = ArticleApplication.getInstance();
        UgcManager.getInstance().setModifyProfileService(new UgcSocialHelper());
        UgcManager.getInstance().setUserAccountService(new UgcPostFlow());
        UgcManager.getInstance().setUploadNavigator(new UgcNavigator());
        UgcManager.getInstance().setServiceInitializer(new UgcLocaleUpdater());
        UgcManager.getInstance().setEventCallback(new UgcStatisticsReporter());
        UgcManager.getInstance().setEventReporter(new UgcImageLoader());
        UgcManager.getInstance().setUploadConfig(new UgcSettingsStore());
        UgcManager.getInstance().reset();
        UgcManager.getInstance().setPreferenceStore(new RecoverRecordingService());
        UgcManager.getInstance().setTextFormatter(new UgcFeedService());
        UgcManager.getInstance().setSettings(ugcSettings);
        UgcManager.getInstance().setUploadApi(new UgcUploadNetwork());
        // getTitle reads the preference at call time, so a title stored later by
        // UgcPrefs.applyConfig is seen without relaunching.
        UgcManager.getInstance().setTitleConfig(new UgcConfig() {
            @Override public String getTitle() {
                return UgcPrefs.getInstance().permissionGuideTitle.getValue();
            }
        });
    }
}
