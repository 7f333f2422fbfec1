/*
 * Converts between the app's locale code strings and Locale objects. Parsing goes through
 * normalize, so spelling variants of a code parse alike.
 */
package com.ss.android.utils.app;

import android.text.TextUtils;

import java.util.Locale;

/** Conversions between Locale and the app's locale codes: lowercase "language_country". */
public class LocaleUtils {

    /** "en-US", "en_US" and "EN_us" all give "en_us". */
    public static String normalize(String code) {
        if (code == null) {
            return "";
        }
        return code.trim().replace('-', '_').toLowerCase(Locale.ENGLISH);
    }

    public static Locale parseLocale(String code) {
        String normalized = normalize(code);
        // A null or blank code gives the device's default locale, not an empty one.
        if (normalized.isEmpty()) {
            return Locale.getDefault();
        }
        int index = normalized.indexOf('_');
        // A bare language such as "fr" gives a locale with no country.
        if (index < 0) {
            return new Locale(normalized);
        }
        // Splits at the first underscore and upper-cases the rest as the country, so "pt_br" gives
        // language "pt" and country "BR".
        return new Locale(normalized.substring(0, index), normalized.substring(index + 1).toUpperCase(Locale.ENGLISH));
    }

    public static String localeToString(Locale locale) {
        if (locale == null) {
            return "";
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Only the language and the country are kept. Locale("en", "CA") gives "en_ca", and a
        // locale with no country gives just "en".
        if (TextUtils.isEmpty(country)) {
            return language.toLowerCase(Locale.ENGLISH);
        }
        return (language + "_" + country).toLowerCase(Locale.ENGLISH);
    }

    /**
     * This method and the two below only call localeToString.
     */
    public static String toLocaleString(Locale locale) {
        return localeToString(locale);
    }

    public static String toLanguage(Locale locale) {
        return localeToString(locale);
    }

    public static String getLanguage(Locale locale) {
        return localeToString(locale);
    }

    /** Just the language part: "en". */
    public static String getLanguageCode(Locale locale) {
        return locale == null ? "" : locale.getLanguage();
    }

    /** The code of a locale name in any form; see normalize. */
    public static String getLocaleName(String language) {
        return normalize(language);
    }
}
