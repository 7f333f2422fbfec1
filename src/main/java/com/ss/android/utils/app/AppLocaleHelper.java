/*
 * Converts between Locale objects and locale code strings through LocaleUtils, and maps a code to
 * the string resource that names it. The mapping covers eight codes, three English and five
 * Spanish regions, matched after LocaleUtils.normalize.
 */
package com.ss.android.utils.app;

import java.util.Locale;

public class AppLocaleHelper {
    public static String getLocaleCode(Locale locale) {
        return LocaleUtils.localeToString(locale);
    }

    public static Locale toLocale(String code) {
        return LocaleUtils.parseLocale(code);
    }

    /** The string resource naming the locale, or 0 when the app has none. */
    public static int getLocaleNameResId(String code) {
        // The normalized code is compared with lowercase language_region keys, so a code that
        // normalizes to es_mx returns base_locale_es_mx. Any code outside these eight returns 0.
        switch (LocaleUtils.normalize(code)) {
            case "en_us":
                return com.ss.android.article.pagenewark.R.string.base_locale_en_us;
            case "en_ca":
                return com.ss.android.article.pagenewark.R.string.base_locale_en_ca;
            case "en_au":
                return com.ss.android.article.pagenewark.R.string.base_locale_en_au;
            case "es_us":
                return com.ss.android.article.pagenewark.R.string.base_locale_es_us;
            case "es_mx":
                return com.ss.android.article.pagenewark.R.string.base_locale_es_mx;
            case "es_co":
                return com.ss.android.article.pagenewark.R.string.base_locale_es_co;
            case "es_cl":
                return com.ss.android.article.pagenewark.R.string.base_locale_es_cl;
            case "es_ar":
                return com.ss.android.article.pagenewark.R.string.base_locale_es_ar;
            default:
                return 0;
        }
    }
}
