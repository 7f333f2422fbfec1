/*
 * Applies a new app locale and resets the state that depends on it. switchLocale stores the
 * locale, updates API domains, refreshes locale and legal text, and broadcasts an exit action. It
 * then resets logging, clears cached data and relaunches the app. The static restartRequired flag,
 * set by restartApp, records whether the domains changed, and exitApp reads it later to decide
 * whether to end the process.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnelin.sdk.util.MessageConfig;
import com.jalnelin.SendGCMTokenThread;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.privacy.legal.LegalTextHelper;
import com.ss.android.application.app.lockscreen.SdkInitializer;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.framework.blinkfeed.BlinkFeedModel;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.config.AppConfigModel;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.utils.app.LocaleHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageSwitcher {
    /**
     * True after a locale switch that changed API domains, and read by exitApp.
     */
    public static boolean restartRequired;

    /**
     * @deprecated call switchLocale(Context, Locale, boolean) instead
     */
    @Deprecated
    public static void switchLocale(final Context context, final Locale locale) {
        switchLocale(context, locale, false);
    }

    public static void switchLocale(final Context context, final Locale locale, final boolean disableRestart) {

        //that return means locale is not changed
        if (locale.equals(AppData.getInstance().getAppLocale())) {
            return;
        }

        LocaleHolder.getInstance().setLocale(locale);

        // This flag drives three later steps: whether switch_locale is tracked, whether
        // preferences and feed history are cleared, and whether exitApp ends the process.
        boolean isDomainsUpdateRequired = ApiEndpoints.updateDomainsForLocale(locale);

        LocaleUtils.initLocale(context);
        LegalTextHelper.refresh();

        // Broadcast the exit-app action
        Intent intent = new Intent("com.ss.android.common.app.action.exit_app");
        // Sent through LocalBroadcastManager, so only receivers in this process that are
        // registered for this action get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        AppLog.getInstance(context).reset();
        AppLog.getInstance(context).setLocale(locale);
        AppLog.getInstance(context).setLocaleChanged(true);

        if (!isDomainsUpdateRequired) {
            EventTracker.onEvent("switch_locale");
        }

        AppData.getInstance().onLanguageChanged();

        MessageConfig.getInst().handleAppLanguageChanged();
        AppData.getInstance().afterLanguageChanged();

        SubscribeManager.getInstance().setNeedRefresh(true);
        SubscribeManager.getInstance().setSubscribeItems((List) null);

        resetAppData(context, isDomainsUpdateRequired);
        restartApp(context, isDomainsUpdateRequired, disableRestart);
        SdkInitializer.onActivityResume();

        ShareSettings.getInstance().saveActionItems(new ArrayList());
    }

    /**
     * In-memory caches are released on every call. Only when the HTTP domain changed are the
     * ss_app_config preferences, the app config model and the feed cursor map cleared and history
     * deletion requested.
     */
    private static void resetAppData(Context context, boolean httpDomainChanged) {
        releaseAppResources(context);
        SendGCMTokenThread.resetTokenSendTime();
        if (httpDomainChanged) {
            clearPreferences(context);
            BlinkFeedModel.getInstance().needDeleteHistory.setValue(true);
            BlinkFeedModel.getInstance().cursorMap.setValue(new HashMap<>());
        }
    }

    /**
     * Flushes events, releases caches and ends the process with exit code 0, but only when the
     * last switch changed domains. Otherwise it does nothing.
     */
    public static void exitApp(Context context) {
        if (restartRequired) {
            EventTracker.flush(context);
            releaseAppResources(context);
            System.exit(0);
        }
    }

    private static void clearPreferences(Context context) {
        context.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
        AppConfigModel.getInstance().clear();
    }

    private static void releaseAppResources(Context context) {
        AppData.getInstance().release();
        CategoryManager.getInstance(context).reset();
        ArticleCache.getInstance(context).clearArticles();
    }

    /**
     * The launch intent targets a fixed package name. getLaunchIntentForPackage returns null when
     * that package has no launch activity, and the exception that follows is caught and printed.
     * restartRequired is updated even when disableRestart is true.
     */
    public static void restartApp(Context context, boolean isDomainsUpdateRequired, boolean disableRestart) {
        if (!disableRestart) {
            try {
                Intent i = context.getPackageManager().getLaunchIntentForPackage("com.ss.android.article.topbuzzvideo.en");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        restartRequired = isDomainsUpdateRequired;
    }
}
