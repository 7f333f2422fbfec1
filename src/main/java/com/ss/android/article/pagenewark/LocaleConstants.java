/*
 * Holds the eight supported locale codes and one shared empty String array.
 */
package com.ss.android.article.pagenewark;

public final class LocaleConstants {
    public static final String[] SUPPORTED_LOCALES = {"en_us", "en_ca", "en_au", "es_us", "es_mx", "es_co", "es_cl", "es_ar"};
    public static final String[] EMPTY_STRINGS = new String[0];
}
