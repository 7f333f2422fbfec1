package com.ss.android.utils.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.article.pagenewark.LocaleConstants;

import java.util.Locale;

/**
 * The app's language: the locale code the user chose ("en_us", ...), or none to follow the
 * system. The app saves the code itself and hands it back with setLanguage at start.
 */
public class AppLocaleManager {
    private static final AppLocaleManager INSTANCE = new AppLocaleManager();

    private Context context;
    private volatile String language = "";

    public static AppLocaleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    /** The locale codes the app offers. */
    public String[] getLocales() {
        return LocaleConstants.SUPPORTED_LOCALES.clone();
    }

    public boolean isSupportedLanguage(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (String supported : LocaleConstants.SUPPORTED_LOCALES) {
            if (supported.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /** The name of the locale in its own language, e.g. "español (México)". */
    public String localize(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        Locale locale = LocaleUtils.parseLocale(code);
        return locale.getDisplayName(locale);
    }

    /** The chosen code, or "" when the app follows the system. */
    public String getLanguage() {
        return language;
    }

    public String getCurrentLanguage() {
        return getLanguage();
    }

    public void setLanguage(String code) {
        language = code == null ? "" : LocaleUtils.normalize(code);
    }

    public void setCurrentLanguage(String code) {
        setLanguage(code);
    }

    public boolean isSystemLocale() {
        return TextUtils.isEmpty(language);
    }

    /** The device's own language, whatever the app has chosen. */
    @SuppressWarnings("deprecation")
    public Locale getSystemLocale() {
        android.content.res.Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!configuration.getLocales().isEmpty()) {
                return configuration.getLocales().get(0);
            }
        } else if (configuration.locale != null) {
            return configuration.locale;
        }
        return Locale.getDefault();
    }

    /** The chosen locale, or the system's when none is chosen. */
    public Locale getLocale() {
        String code = language;
        return TextUtils.isEmpty(code) ? getSystemLocale() : LocaleUtils.parseLocale(code);
    }

    public Locale getCurrentLocale() {
        return getLocale();
    }

    public void setLocale(Locale locale) {
        setLanguage(locale == null ? "" : LocaleUtils.localeToString(locale));
    }
}
