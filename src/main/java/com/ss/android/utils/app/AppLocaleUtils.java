/*
 * Short aliases over LocaleUtils and AppLocaleHelper that turn codes into Locales, Locales into
 * codes, and codes into their name string resource.
 */
package com.ss.android.utils.app;

import java.util.Locale;

public class AppLocaleUtils {
    public static Locale toLocale(String code) {
        return LocaleUtils.parseLocale(code);
    }

    public static String toCode(Locale locale) {
        return LocaleUtils.localeToString(locale);
    }

    /**
     * Gives the same result as toCode, a lowercase code such as "en_ca".
     */
    public static String getLocaleString(Locale locale) {
        return LocaleUtils.localeToString(locale);
    }

    public static int getLanguageNameRes(String code) {
        return AppLocaleHelper.getLocaleNameResId(code);
    }
}
