/*
 * Static helpers around the app's locale. They list the locales the app offers, filter the user's
 * configured locales against the supported list and build the language menu. They also apply the
 * chosen locale to a context and report locale choices and problems as events or crash logs. The
 * supported list is filled once in the static initializer and read by the user-locale filters.
 * Indonesian is matched under both of its language codes, in and id.
 */
package com.ss.android.framework.locale;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.AppInjector;
import com.ss.android.application.app.mine.LanguageItem;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.utils.app.AppLocaleInitializer;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.ConfigurationUtils;
import com.ss.android.utils.app.LocaleNameResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils implements LocaleConstants {
    /**
     * Filled once in the static block; getUserLocales and resolveLocales keep only codes found
     * here.
     */
    private static List<String> supportedLocales = new ArrayList<>();
    private static String DEFAULT_LOCALE = "en_us";

    static {
        if (!TextUtils.isEmpty(DEFAULT_LOCALE)) {
            LocaleNameResolver.setDefaultLocale(DEFAULT_LOCALE);
        }
        // Copies the supported codes from the article package's LocaleConstants class, not from
        // the interface this class implements.
        supportedLocales.addAll(Arrays.asList(com.ss.android.article.pagenewark.LocaleConstants.SUPPORTED_LOCALES));
        final int localeCount;
        if (supportedLocales != null) {
            localeCount = supportedLocales.size();
        }
    }

    public static String[] getLocales() {
        final AppLocaleManager localeManager = AppLocaleManager.getInstance();
        // Initialises the manager with the injected context on every call before reading its list.
        localeManager.init(AppInjector.getInstance().getContext());
        return localeManager.getLocales();
    }

    public static String[] getUserLocales() {
        List<SettingLocaleEntity> entities = AppInjector.getInstance().getLocaleEntities();
        List<String> languages = new ArrayList<>();
        if (entities != null && !entities.isEmpty()) {
            for (SettingLocaleEntity entity : entities) {
                // An entity whose language is id is rewritten in place to in, the legacy code
                // java.util.Locale uses for Indonesian. The entity stays changed for any later
                // reader.
                if ("id".equalsIgnoreCase(entity.language)) {
                    entity.language = "in";
                }
                String locale = SettingLocaleEntity.toLocaleString(entity);
                // Empty results and codes not in supportedLocales are dropped. With no entities
                // the result is an empty array.
                if (!TextUtils.isEmpty(locale) && supportedLocales.contains(locale)) {
                    languages.add(locale);
                }
            }
        }
        return languages.toArray(new String[languages.size()]);
    }

    /** The language codes the user can choose. */
    public static String[] getSupportedLanguages() {
        return getLocales();
    }

    /** The name of the locale code, in its own language. */
    public static String getDisplayName(String code) {
        return getLocalizedName(code);
    }

    /** The locale the context's resources use, after applying the app's chosen one. */
    @SuppressWarnings("deprecation")
    public static Locale getLocale(Context context) {
        // Applies the locale first, so the configuration read below reflects the app's choice.
        applyLocale(context);
        return context.getResources().getConfiguration().locale;
    }

    /** Applies the app's chosen locale to the context's resources. */
    public static void applyLocale(Context context) {
        ConfigurationUtils.updateConfiguration(context);
    }

    /** Whether the "funny" tab is titled "status", as it is for Indonesian. */
    public static boolean useStatusTitle() {
        Locale locale = AppData.getInstance().getLocale();
        if (locale == null) {
            return false;
        }
        String language = locale.getLanguage();
        return "in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language);
    }

    public static String getLocalizedName(String locale) {
        return AppLocaleManager.getInstance().localize(locale);
    }

    public static List<String> getLocaleNames(Context context,
                                              String[] locales, boolean requireNewInstance) {
        return LocaleNameResolver.resolve(context, locales, requireNewInstance);
    }

    public static List<LanguageItem> buildLocaleMenu(Context context) {
        List<LanguageItem> menu = new ArrayList<>();

        String[] locales = resolveLocales();
        List<String> localeNames = getLocaleNames(context, locales, true);

        final LanguageItem headerItem = new LanguageItem();
        headerItem.setTitle(context.getResources().getString(R.string.setting_feed_language_dialog));
        // The header is type 2, and each language row below it is type 1, in the order of the
        // resolved locales.
        headerItem.setType(2);
        menu.add(headerItem);

        for (String localeName : localeNames) {
            LanguageItem item = new LanguageItem();
            // Rows with an empty name are skipped, so the menu can hold fewer rows than there are
            // locales.
            if (!TextUtils.isEmpty(localeName)) {
                item.setTitle(localeName);
                item.setType(1);
                menu.add(item);
            }
        }
        return menu;
    }

    private static String[] resolveLocales() {
        List<SettingLocaleEntity> entities = AppInjector.getInstance().getLocaleEntities();
        String[] locales;
        // With no entities this falls back to getUserLocales, which reads the same entity list.
        // Otherwise it repeats that filtering inline, including the id-to-in rewrite.
        if (entities == null || entities.size() <= 0) {
            locales = getUserLocales();
        } else {
            List<String> localesList = new ArrayList<>();
            for (SettingLocaleEntity entity : entities) {
                if ("id".equalsIgnoreCase(entity.language)) {
                    entity.language = "in";
                }
                String locale = SettingLocaleEntity.toLocaleString(entity);
                if (!TextUtils.isEmpty(locale) && supportedLocales.contains(locale)) {
                    localesList.add(locale);
                }
            }
            locales = localesList.toArray(new String[localesList.size()]);
        }
        return locales;
    }

    public static void initLocale(Context context) {
        AppLocaleInitializer.initialize(context);
    }

    public static void logLocaleChoice(Context context, String currentLocale, String lastLocale, String source) {
        EventHelper.ChooseLocaleSubmitEvent event = new EventHelper.ChooseLocaleSubmitEvent();
        // Nothing is reported unless both codes are present. Both are lowercased, so EN_US and
        // en_us log alike.
        if (lastLocale != null && currentLocale != null) {
            event.original_language = lastLocale.toLowerCase();
            event.choose_language = currentLocale.toLowerCase();
            event.position = source;
            EventReporter.report(context, event);
        }
    }

    public static boolean isIndonesianLocale() {
        // Outside test and debug modes this answers false whatever the locale.
        if(!StatisticConfig.isTestMode() && !StatisticConfig.isDebugMode()){
            return false;
        }
        String language = AppData.getInstance().getLocale().getLanguage();
        return "in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language);
    }

    public static void logLocaleStat(String position, String _localeStrength, String _persistenceContext) {
        EventHelper.ApplogInitLocaleEvent event = new EventHelper.ApplogInitLocaleEvent();
        Locale locale = AppData.getInstance().getLocale();
        if (locale == null) {
            return;
        }
        event.position = position;
        // For example, language in with country ID gives in-ID; an empty country leaves a trailing
        // dash.
        event.mApplocale = locale.getLanguage() + "-" + locale.getCountry();
        // Joined with an underscore, so strength s and context c log as s_c.
        event.mApploglocale = _localeStrength + "_" + _persistenceContext;
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    public static void logLocale(String position) {
        // Reports with an empty string as the wrong locale in the message.
        logEmptyLocale(position, "");
    }

    public static void logEmptyLocale(String position, String locale) {
        // Any throwable raised while logging is swallowed, so callers never see a failure from
        // here.
        try {
            Crashlytics.logException(new Exception("EmptyLocale. Position: " + position + " wrongLocale " + locale));
        } catch (Throwable th) {
        }
    }
}
